/*
 * Flicker animation. It creates a FlickerEffect on the view once, then each applyProgress sets the
 * start alpha and builds a fresh animator for percent 0 to 1.
 */
package com.quavivik.ocs.animation.presets;

import com.quavivik.ocs.effect.FlickerEffect;
import com.nineoldandroids.animation.ObjectAnimator;

public class BasicEffectAnimation extends AbstractAnimation {

	@Override
	public void applyProgress(float progress) {
		if (effect == null)
			effect = new FlickerEffect(view);
		effect.setStartAlpha(progress);
		animator = ObjectAnimator.ofFloat(effect, "percent", new float[] { 0.0F, 1.0F });
		animator.setDuration(duration);
	}

}
