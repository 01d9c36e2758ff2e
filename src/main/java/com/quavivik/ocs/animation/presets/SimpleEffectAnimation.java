/*
 * Rotation animation. It creates a RotationEffect on the view once, and each applyProgress sets
 * the start alpha and builds a new animator for percent 0 to 1.
 */
package com.quavivik.ocs.animation.presets;

import com.quavivik.ocs.effect.RotationEffect;
import com.nineoldandroids.animation.ObjectAnimator;

public class SimpleEffectAnimation extends AbstractAnimation {

	@Override
	public void applyProgress(float progress) {
		if (effect == null)
			effect = new RotationEffect(view);
		effect.setStartAlpha(progress);
		animator = ObjectAnimator.ofFloat(effect, "percent", new float[] { 0.0F, 1.0F });
		animator.setDuration(duration);
	}

}
