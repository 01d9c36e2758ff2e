/*
 * Animates a TextView through an UnderlineEffect built from the start and end values. With the
 * no-argument constructor both stay -1.
 */
package com.quavivik.ocs.animation.presets;

import android.widget.TextView;

import com.quavivik.ocs.effect.UnderlineEffect;
import com.nineoldandroids.animation.ObjectAnimator;

public class TextMoveAnimation extends AbstractAnimation {

	private int startValue = -1;
	private int endValue = -1;

	public TextMoveAnimation() {

	}

	public TextMoveAnimation(int start, int end) {
		startValue = start;
		endValue = end;
	}

	@Override
	public void applyProgress(float progress) {
		// The view cast requires initialize to have received a TextView.
		if (effect == null)
			effect = new UnderlineEffect((TextView) view, startValue, endValue);
		effect.setStartAlpha(progress);
		animator = ObjectAnimator.ofFloat(effect, "percent", new float[] { 0.0F, 1.0F });
		animator.setDuration(duration);
	}

}
