/*
 * Callbacks that receive the animation itself when it starts, stops and ends.
 */
package com.quavivik.ocs.animation.callback;

import com.quavivik.ocs.animation.effect.BaseAnimation;

public interface AnimationListener {
	public void onAnimationStart(BaseAnimation animation);

	public void onAnimationStop(BaseAnimation animation);

	public void onAnimationEnd(BaseAnimation animation);
}
