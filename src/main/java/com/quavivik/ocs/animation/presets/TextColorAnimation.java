/*
 * Animates a TextView through a TextAlphaEffect built from the constructor's type, start and end
 * values.
 */
package com.quavivik.ocs.animation.presets;

import android.widget.TextView;

import com.quavivik.ocs.effect.TextAlphaEffect;
import com.nineoldandroids.animation.ObjectAnimator;

public class TextColorAnimation extends AbstractAnimation {

	/**
	 * The only constructor always overwrites these -1 defaults.
	 */
	private int startValue = -1;
	private int endValue = -1;

	/**
	 * Kept apart from the inherited type, which initialize overwrites. This value is the one
	 * passed to the effect.
	 */
	private int type3 = 0;

	public TextColorAnimation(int type, int start, int end) {
		type3 = type;
		startValue = start;
		endValue = end;
	}

	@Override
	public void applyProgress(float progress) {
		if (effect == null)
			effect = new TextAlphaEffect((TextView) view, type3, startValue, endValue);
		effect.setStartAlpha(progress);
		animator = ObjectAnimator.ofFloat(effect, "percent", new float[] { 0.0F, 1.0F });
		animator.setDuration(duration);
	}

}
