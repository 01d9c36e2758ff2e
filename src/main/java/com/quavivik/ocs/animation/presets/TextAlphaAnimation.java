/*
 * Animates a TextView through a TypeEffect built with the constructor's value, which is 0 with the
 * no-argument constructor. It uses a linear interpolator.
 */
package com.quavivik.ocs.animation.presets;

import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.quavivik.ocs.effect.TypeEffect;
import com.nineoldandroids.animation.ObjectAnimator;

public class TextAlphaAnimation extends AbstractAnimation {

	private int value;

	public TextAlphaAnimation() {
	}

	public TextAlphaAnimation(int value) {
		this.value = value;
	}

	@Override
	public void applyProgress(float progress) {
		// The view is cast to TextView, so initialize must receive a TextView or a
		// ClassCastException is thrown.
		if (effect == null)
			effect = new TypeEffect((TextView) view, value);
		effect.setStartAlpha(progress);
		animator = ObjectAnimator.ofFloat(effect, "percent", new float[] { 0.0F, 1.0F });
		// Linear timing keeps percent proportional to elapsed time.
		animator.setInterpolator(new LinearInterpolator());
		animator.setDuration(duration);
	}

}
