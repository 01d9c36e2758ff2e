/*
 * Animates a TextView through a TextColorEffect built from type4, start and end.
 */
package com.quavivik.ocs.animation.presets;

import android.widget.TextView;

import com.quavivik.ocs.effect.TextColorEffect;
import com.nineoldandroids.animation.ObjectAnimator;

public class TextRangeAnimation extends AbstractAnimation {

	private int startValue = -1;
	private int endValue = -1;

	/**
	 * Separate from the inherited type, which initialize sets. Only this value reaches the effect.
	 */
	private int type4 = 0;

	public TextRangeAnimation(int type, int start, int end) {
		type4 = type;
		startValue = start;
		endValue = end;
	}

	@Override
	public void applyProgress(float progress) {
		if (effect == null)
			effect = new TextColorEffect((TextView) view, type4, startValue, endValue);
		effect.setStartAlpha(progress);
		animator = ObjectAnimator.ofFloat(effect, "percent", new float[] { 0.0F, 1.0F });
		animator.setDuration(duration);
	}

}
