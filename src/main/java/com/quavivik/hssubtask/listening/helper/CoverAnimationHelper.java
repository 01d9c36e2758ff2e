package com.quavivik.hssubtask.listening.helper;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.widget.ImageView;

/**
 * The album covers' crossfade: the old cover fades out while the new one fades in.
 */
public class CoverAnimationHelper {

    private static final long DURATION = 500;

    public static Animator createHideAnim(ImageView view) {
        return ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), 0f).setDuration(DURATION);
    }

    public static Animator createShowAnim(ImageView view) {
        return ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), 1f).setDuration(DURATION);
    }
}
