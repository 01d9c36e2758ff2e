/*
 * Turns a view's rotation property from 0 to toAngle degrees (360 by default) over the duration,
 * starting at the stored play time. Pause, resume and stop go through the base class.
 */
package com.quavivik.ocs.animation.effect;

import com.quavivik.ocs.animation.callback.Animatable;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * <p>静止旋转动画，实现静止状态旋转</p>
 * 
 */
public class RotateAnimation extends BaseAnimation implements Animatable 
{
	private float fromAngle = 0f;
	private float toAngle = 360f;
	
	public RotateAnimation() 
	{
	
	}
	
	/**
	 * toAngle is in degrees; e.g. 90 turns the view a quarter and stops there, since fromAngle
	 * stays 0.
	 */
	public RotateAnimation(float toAngle) 
	{
		this.toAngle = toAngle;
	}

	@Override
	public void init() 
	{
		animator = ObjectAnimator.ofFloat(target,"rotation", fromAngle,toAngle);
		animator.setDuration(duration);
		attachListener();
	}

	@Override
	public void start() 
	{
		animator.start();
		// The seek follows start so the turn begins at playTime rather than at 0 degrees.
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
