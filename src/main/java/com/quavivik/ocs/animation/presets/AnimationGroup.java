/*
 * Drives a list of animation controllers as one unit. start plays every controller's animator
 * together through one AnimatorSet. pause, resume, cancel, rewind, stop and onEvent call release,
 * dispose, begin, finish, reuse and setEffect on each member, in insertion order. isRunning
 * reports the state of the set.
 */
package com.quavivik.ocs.animation.presets;

import com.quavivik.ocs.animation.callback.AnimationController;
import com.quavivik.ocs.animation.effect2.Effect;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;

import java.util.ArrayList;

public class AnimationGroup {

	private ArrayList<AnimationController> animations;
	private AnimatorSet animatorSet;

	public AnimationGroup() {
		animations = new ArrayList<AnimationController>();
		animatorSet = new AnimatorSet();
	}

	public void start() {
		if (hasAnimations()) {
			// getAnimatorSet returns the animator that applyProgress built, so each controller is
			// initialized before start.
			Animator[] animatorArray = new Animator[animations.size()];
			for (int i = 0; i < animations.size(); i++) {
				animatorArray[i] = animations.get(i).getAnimatorSet();
			}
			animatorSet.playTogether(animatorArray);
			animatorSet.start();
		}
	}

	public void add(AnimationController animEntity) {
		animations.add(animEntity);
	}

	public ArrayList<AnimationController> getAnimations() {
		return animations;
	}

	public boolean hasAnimations() {
		return animations.size() > 0;
	}

	public void pause() {
		for (AnimationController animation : animations) {
			animation.release();
		}
	}

	public void resume() {
		for (AnimationController animation : animations) {
			animation.dispose();
		}
	}

	public void cancel() {
		for (AnimationController animation : animations) {
			animation.begin();
		}
	}

	public void rewind() {
		for (AnimationController animation : animations) {
			animation.finish();
		}
	}

	public void onEvent(Effect effect) {
		for (AnimationController animation : animations) {
			animation.setEffect(effect);
		}
	}

	public void stop() {
		for (AnimationController animation : animations) {
			animation.reuse();
		}
	}

	public boolean isRunning() {
		// An empty group always reports false, whatever the set's state.
		return hasAnimations() ? animatorSet.isRunning() : false;
	}

}
