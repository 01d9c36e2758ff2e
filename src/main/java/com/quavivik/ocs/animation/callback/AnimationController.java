/*
 * Contract for a controller that a manager groups per view: initialize binds view and timing,
 * matchesEffect with reuse lets one instance serve a repeated effect, and getAnimatorSet exposes
 * its animator.
 */
package com.quavivik.ocs.animation.callback;

import android.view.View;

import com.quavivik.ocs.animation.effect2.Effect;
import com.nineoldandroids.animation.Animator;

public interface AnimationController {

	void initialize(View view, long time, int type, float ration);

	void setEffect(Effect effect);

	void init();

	boolean matchesEffect(Effect effect);

	void release();

	void dispose();

	void begin();

	void reuse();

	void finish();

	Animator getAnimatorSet();
}
