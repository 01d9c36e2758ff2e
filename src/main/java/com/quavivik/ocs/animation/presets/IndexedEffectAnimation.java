/*
 * Alpha animation. applyProgress creates an AlphaEffect once, using the type from initialize, then
 * builds an animator that drives its percent from 0 to 1 over duration.
 */
package com.quavivik.ocs.animation.presets;

import android.view.View;

import com.quavivik.ocs.effect.AlphaEffect;
import com.nineoldandroids.animation.ObjectAnimator;

public class IndexedEffectAnimation extends AbstractAnimation {

	public IndexedEffectAnimation() {

	}

	public IndexedEffectAnimation(View view, int type) {

	}

	@Override
	public void applyProgress(float progress) {
		if (effect == null)
			effect = new AlphaEffect(view, type);
		effect.setStartAlpha(progress);
		animator = ObjectAnimator.ofFloat(effect, "percent", new float[] { 0.0F, 1.0F });
		animator.setDuration(duration);
	}

}
