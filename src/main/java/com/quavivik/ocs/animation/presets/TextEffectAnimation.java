/*
 * Animates a TextView through a HighLightEffect built from type2, start and end. The one-argument
 * constructor passes -1 for both bounds.
 */
package com.quavivik.ocs.animation.presets;

import android.widget.TextView;

import com.quavivik.ocs.effect.HighLightEffect;
import com.nineoldandroids.animation.ObjectAnimator;

public class TextEffectAnimation extends AbstractAnimation {

	private int startValue = -1;
	private int endValue = -1;

	/**
	 * Separate from the inherited type, which initialize sets. The effect receives this value.
	 */
	private int type2 = 0;

	public TextEffectAnimation(int type, int start, int end) {
		type2 = type;
		startValue = start;
		endValue = end;
	}

	public TextEffectAnimation(int type) {
		this(type, -1, -1);
	}

	@Override
	public void applyProgress(float progress) {
		if (effect == null)
			effect = new HighLightEffect((TextView) view, type2, startValue, endValue);
		effect.setStartAlpha(progress);
		animator = ObjectAnimator.ofFloat(effect, "percent", new float[] { 0.0F, 1.0F });
		animator.setDuration(duration);
	}

}
