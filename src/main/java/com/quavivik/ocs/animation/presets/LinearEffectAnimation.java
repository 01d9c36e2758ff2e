/*
 * Zoom animation on a ZoomEffect, built once with the type passed to initialize.
 */
package com.quavivik.ocs.animation.presets;

import android.view.animation.LinearInterpolator;

import com.quavivik.ocs.effect.ZoomEffect;
import com.nineoldandroids.animation.ObjectAnimator;

public class LinearEffectAnimation extends AbstractAnimation {

	@Override
	public void applyProgress(float progress) {
		if (effect == null)
			effect = new ZoomEffect(view, type);
		effect.setStartAlpha(progress);
		animator = ObjectAnimator.ofFloat(effect, "percent", new float[] { 0.0F, 1.0F });
		// The linear interpolator advances percent at a constant rate instead of with the
		// animator's default easing.
		animator.setInterpolator(new LinearInterpolator());
		animator.setDuration(duration);
	}

}
