/*
 * Base class for animations that each drive one effect. Through initialize, a subclass's
 * applyProgress builds the effect and an ObjectAnimator that moves its percent from 0 to 1 over
 * duration. The lifecycle methods then all act on that shared animator. init starts it, release
 * saves its play time and cancels it, and dispose restarts it at that time. begin cancels it,
 * reuse also resets the effect, and finish seeks to the end.
 */
package com.quavivik.ocs.animation.presets;

import android.view.View;

import com.quavivik.ocs.animation.callback.AnimationController;
import com.quavivik.ocs.animation.effect2.Effect;
import com.quavivik.ocs.effect.BaseEffect;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public abstract class AbstractAnimation implements AnimationController {

	protected View view;
	protected ObjectAnimator animator = null;
	protected BaseEffect effect = null;
	protected long duration = 1000;
	protected int type = -1;
	protected long pausedTime = 0;
	/**
	 * Set only when release cancels a running animator, so dispose resumes only animations that
	 * were playing at that moment.
	 */
	private boolean paused = false;

	@Override
	public void initialize(View view, long duration, int type, float progress) {
		this.view = view;
		this.duration = duration;
		this.type = type;
		// The fields are assigned first because subclasses read view, duration and type while they
		// build the effect and animator.
		applyProgress(progress);
	}

	public int getType() {
		return type;
	}

	public abstract void applyProgress(float progress);

	@Override
	public void init() {
		if (null != animator) {
			animator.start();
		}
		paused = false;
	}

	@Override
	public void release() {
		if (null != animator && animator.isRunning()) {
			pausedTime = animator.getCurrentPlayTime();
			animator.cancel();
			paused = true;
		}
	}

	@Override
	public void dispose() {
		if (paused && null != animator && !animator.isRunning()) {
			animator.start();
			// Seeking after start makes playback continue from the saved time instead of from
			// zero.
			animator.setCurrentPlayTime(pausedTime);
		}
		paused = false;
	}

	@Override
	public void begin() {
		if (null != animator) {
			animator.cancel();
		}
		paused = false;
	}

	@Override
	public void reuse() {
		if (null != animator) {
			animator.cancel();
		}
		paused = false;
		if (null != effect) {
			effect.reset();
		}
	}

	@Override
	public void finish() {
		if (null != animator) {
			// Seeking to the full duration puts the effect in its end state without waiting for
			// playback.
			animator.setCurrentPlayTime(duration);
		}
	}

	@Override
	public void setEffect(Effect effect) {

	}

	@Override
	public Animator getAnimatorSet() {
		return animator;
	}

	@Override
	public boolean matchesEffect(Effect effect) {
		// Without an effect, nothing matches; only an effect of the same type is compared (matches
		// casts it to its own kind), as EffectManager does.
		return this.effect != null && this.effect.getEffectType() == effect.type && this.effect.matches(effect);
	}

}
