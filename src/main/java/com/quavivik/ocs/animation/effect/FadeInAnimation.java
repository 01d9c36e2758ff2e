/*
 * Fades a view's alpha from 0 to 1 over the duration with a linear interpolator, starting at the
 * stored play time. reset replaces the animator field with a zero-length 1 → 0 animator, so the
 * view is at alpha 0 at once and later pause or resume act on that new animator.
 */
package com.quavivik.ocs.animation.effect;

import android.view.animation.LinearInterpolator;

import com.quavivik.ocs.animation.callback.Animatable;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 淡入动画类
 * 
 */
public class FadeInAnimation extends BaseAnimation implements Animatable 
{

	@Override
	public void init() 
	{
		animator = ObjectAnimator.ofFloat(target,"alpha",  0,1f);
		animator.setDuration(duration);
		animator.setInterpolator(new LinearInterpolator());
		attachListener();
	}

	@Override
	public void start() 
	{
		animator.start();
		// Seeking after start keeps the offset; e.g. playTime 250 with duration 1000 starts the
		// view at alpha 0.25.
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
		animator = ObjectAnimator.ofFloat(target,"alpha",  1f,0);
		animator.setDuration(0);
		animator.start();
	}

}
