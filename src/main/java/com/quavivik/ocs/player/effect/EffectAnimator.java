/*
 * Sets a view's alpha from a list of effect entries as playback moves on. The caller passes the
 * current offset in milliseconds to updateAlpha, which compares it with each entry's trigger time
 * multiplied by 1000, so trigger times are taken as seconds. Depending on the entries, it either
 * sets alpha at once or starts a short ObjectAnimator for a fade or a blink. resetAlpha puts the
 * view back in its starting state before the timeline is replayed.
 */
package com.quavivik.ocs.player.effect;

import android.animation.ObjectAnimator;
import android.view.View;

import com.quavivik.ocs.player.djinni.EffectInfo;

import java.util.List;

public class EffectAnimator {

    private static final int TYPE_FADE_IN = 0x000;
    private static final int TYPE_FADE_OUT = 0x001;

    private static final int TYPE_BLINK = 0x002;

    private static final int EFFECT_VALUE_0 = 0x00;
    private static final int EFFECT_VALUE_1 = 0x01;
    private static final int EFFECT_VALUE_2 = 0x02;
    private static final int EFFECT_VALUE_3 = 0x03;
    private static final int EFFECT_VALUE_4 = 0x04;
    private static final int EFFECT_VALUE_5 = 0x05;


    private List<EffectInfo> effects;
    private View view;

    public EffectAnimator(View view, List<EffectInfo> effects) {
        this.effects = effects;
        this.view = view;
    }

    /**
     * When several fade entries have passed, the last one in the list wins, because each one
     * overwrites alpha. For example, a fade-in at 2 s and a fade-out at 5 s with offset 6000 first
     * set alpha to 1 and then to 0.
     */
    public void updateAlpha(long offset) {
        float alpha = view.getAlpha();
        boolean isBlink = false;
        for (int index = 0; index < effects.size(); index++) {
            EffectInfo effect = effects.get(index);
            if (effect.getType() == TYPE_FADE_IN || effect.getType() == TYPE_FADE_OUT) {
                // An effect value of 2 or 4 on any fade entry makes the final change animated
                // rather than instant.
                if (effect.getEffectValue() == EFFECT_VALUE_2 || effect.getEffectValue() == EFFECT_VALUE_4) {
                    isBlink = true;
                }
                if (offset >= effect.getTriggerTime() * 1000) {
                    if (effect.getType() == TYPE_FADE_IN) {
                        alpha = 1;
                    } else if (effect.getType() == TYPE_FADE_OUT) {
                        alpha = 0;
                    }
                } else {
                    // Before its trigger time, only a fade-in in the first slot forces the view
                    // hidden. Pending later entries leave alpha as earlier entries set it.
                    if (index == 0 && effect.getType() == TYPE_FADE_IN) {
                        alpha = 0;
                    }
                }
            } else if (effect.getType() == TYPE_BLINK) {
                // A blink fires while the offset is within the second up to the trigger. With a
                // trigger of 3 s, offset 2500 gives 500 and offset 3000 gives 0, and both fire;
                // 3001 gives -1 and does not. Each call inside that window starts another blink.
                int timeOffset = (int) (effect.getTriggerTime() * 1000 - offset);
                if (timeOffset < 1000 && timeOffset >= 0) {
                    blink();
                }
            }
        }
        // A target of 1 is applied only when the view is at 0, and a target of 0 only when the
        // view is at 1. Any other value is applied as is.
        if ((alpha != 1 || view.getAlpha() == 0) && (alpha != 0 || view.getAlpha() == 1)) {
            if (isBlink) {
                if (view.getAlpha() > alpha) {
                    fadeOut();
                } else {
                    fadeIn();
                }
            } else {
                view.setAlpha(alpha);
            }
        }
    }

    private void fadeIn() {
        ObjectAnimator mAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f);
        mAnimator.setDuration(300);
        mAnimator.start();
    }

    private void fadeOut() {
        // The animation starts from 0.1, not from the current alpha, so the view first drops to
        // 0.1 and then fades to 0.
        ObjectAnimator mAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, 0.1f, 0f);
        mAnimator.setDuration(300);
        mAnimator.start();
    }

    private void blink() {
        ObjectAnimator mAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f);
        // One run plus seven repeats of 150 ms each gives about 1.2 s, and the view ends fully
        // opaque.
        mAnimator.setRepeatCount(7);
        mAnimator.setDuration(150);
        mAnimator.start();
    }

    public void resetAlpha() {
        view.clearAnimation();
        // A null or empty list leaves alpha unchanged. Only a leading fade-in hides the view so
        // that updateAlpha can bring it in later.
        if (effects != null && effects.size() > 0) {
            if (effects.get(0).getType() == TYPE_FADE_IN) {
                view.setAlpha(0);
            }
        }
    }

}
