/*
 * Dims a view's alpha from startAlpha down to 0 and back up to startAlpha within one decelerating
 * duration, starting at the stored play time. Pause, resume and stop go through the base class,
 * and reset does nothing.
 */
package com.quavivik.ocs.animation.effect;

import android.view.animation.DecelerateInterpolator;

import com.quavivik.ocs.animation.callback.Animatable;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public class PulseAnimation extends BaseAnimation implements Animatable 
{
	private float startAlpha = 1f;

	@Override
	public void init() 
	{
		// Three keyframes put alpha 0 where the interpolated fraction reaches one half.
		animator = ObjectAnimator.ofFloat(target,"alpha", startAlpha,0,startAlpha);
		animator.setDuration(duration);
		animator.setInterpolator(new DecelerateInterpolator());
		attachListener();
	}

	@Override
	public void start() 
	{
		animator.start();
		animator.setCurrentPlayTime(playTime);
	}

	@Override
	public  Animator getAnimator() 
	{
		return animator;
	}

	@Override
	public void pause() 
	{
		pauseAnimation();
		
	}

	@Override
	public void resume() 
	{
		resumeAnimation();
	}

	@Override
	public void stop() 
	{
		cancelAnimation();
		
	}

	@Override
	public void reset() 
	{

	}

}
