/*
 * Wipe animation whose effect depends on direction. 0 to 3 selects a WipeEffect and 4 to 5 selects
 * a WipeSectorEffect, each built once.
 */
package com.quavivik.ocs.animation.presets;

import com.quavivik.ocs.effect.WipeEffect;
import com.quavivik.ocs.effect.WipeSectorEffect;
import com.nineoldandroids.animation.ObjectAnimator;

public class DirectionAnimation extends AbstractAnimation {

	private int direction;

	public DirectionAnimation() {
	}

	public DirectionAnimation(int direction) {
		this.direction = direction;
	}

	@Override
	public void applyProgress(float progress) {
		if (effect == null) {
			if (direction >= 0 && direction <= 3)
				effect = new WipeEffect(view, direction);
			else if (direction >= 4 && direction <= 5)
				effect = new WipeSectorEffect(view, direction);
		}
		// For any other direction no effect and no animator are made, so animator stays null and
		// the base lifecycle methods skip it.
		if (effect != null) {
			effect.setStartAlpha(progress);
			animator = ObjectAnimator.ofFloat(effect, "percent", new float[] { 0.0F, 1.0F });
			animator.setDuration(duration);
		}
	}

}
