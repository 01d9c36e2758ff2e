/*
 * Contract for one animation bound to a View: a setup variant binds view, play time, type and an
 * optional listener, then start, pause, resume, stop and reset drive it, while the play-time and
 * state getters let callers save and restore progress.
 */
package com.quavivik.ocs.animation.callback;

import android.view.View;

import com.nineoldandroids.animation.Animator;

public interface Animatable {

	public void setup(View view, long time, int type);

	public void setup(View view, long time, int type, Animator.AnimatorListener l);

	public void setup(View view, long time, int type, AnimationListener listener);

	public void setAnimationListener(AnimationListener listener);

	public Animator getAnimator();

	public void setPlayTime(long time);

	public long getPlayTime();

	public boolean isPaused();

	public boolean isRunning();

	public int getType();

	void applyPlayTime();

	int getDirection();

	public void attachListener();

	public void start();

	public void pause();

	public void resume();

	public void stop();

	public void reset();
}
