/*
 * Dims the player with a full-screen layer showing one guide text and, on step 0, an action
 * button. A click on the layer or on the button goes to onClick, which reports the action when the
 * button was hit and then fades the layer out. The listener learns that the fade is over through
 * onGuideDismissed and decides what becomes of the view.
 */
package com.quavivik.ocs.playv5.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ocs.player.R;

/**
 * First-run guide laid over the player, one step at a time: step 0 points at the controls (its
 * action shows them), step 1 at the control bar's buttons. A tap anywhere fades it out.
 */
public class OCSGuideView extends LinearLayout implements View.OnClickListener {

    public interface GuideListener {
        void onActionClick();

        void onGuideDismissed(View guideView);
    }

    /**
     * Indexed by step, so showStep accepts only 0 and 1; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] STEP_TEXTS = {R.string.ocs_guide_controls, R.string.ocs_guide_buttons};
    private TextView textView;
    private Button actionButton;
    private GuideListener listener;

    public OCSGuideView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xB3000000);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textView = new TextView(context);
        textView.setTextColor(0xFFFFFFFF);
        textView.setGravity(Gravity.CENTER);
        addView(textView);
        actionButton = new Button(context);
        actionButton.setText(R.string.ocs_guide_action);
        actionButton.setOnClickListener(this);
        addView(actionButton);
        setOnClickListener(this);
    }

    public void setGuideListener(GuideListener listener) {
        this.listener = listener;
    }

    public void showStep(int step) {
        textView.setText(STEP_TEXTS[step]);
        actionButton.setVisibility(step == 0 ? VISIBLE : GONE);
        // Restores full opacity in case an earlier fade left the view transparent.
        setAlpha(1f);
    }

    public void fadeOut() {
        // Starts from the current alpha, so a partly faded view goes on from where it is and
        // reaches zero in 300 ms.
        ObjectAnimator fade = ObjectAnimator.ofFloat(this, "alpha", getAlpha(), 0f).setDuration(300);
        fade.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    // The view stays attached at zero alpha, and removing it is up to the
                    // listener; every fade that was started reports here when it ends.
                    listener.onGuideDismissed(OCSGuideView.this);
                }
            }
        });
        fade.start();
    }

    @Override
    public void onClick(View view) {
        // The button reports its action before the shared fade, while a tap on the background only
        // fades.
        if (view == actionButton && listener != null) {
            listener.onActionClick();
        }
        fadeOut();
    }
}
