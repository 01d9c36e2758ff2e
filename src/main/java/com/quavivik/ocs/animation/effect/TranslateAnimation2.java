/*
 * Moves a view along one translation property from 0 to a given distance in pixels over the
 * duration, starting at the stored play time. The constructor picks the property from the axis.
 * Axis 0 or 1 gives translationX, 2 or 3 gives translationY, and any other value keeps
 * translationX.
 */
package com.quavivik.ocs.animation.effect;

import com.quavivik.ocs.animation.callback.Animatable;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * <p>移动动画类，提供单向运动功能</p>
 * 
 */
public class TranslateAnimation2 extends BaseAnimation implements Animatable 
{
	private String property = "translationX";
	private int axis = 0;
	protected float fromValue = 0f;
	private float toValue = 360f;
	
	public TranslateAnimation2() 
	{	
	}
	
	/**
	 * <p>通过移动坐标轴及移动目标位置决定移动动画</p>
	 * 
	 * @param axis 移动坐标轴
	 * @param distance 移动目标位置
	 */
	public TranslateAnimation2(int axis, float distance) 
	{
		this.axis = axis;
		this.toValue = distance;
		// e.g. new TranslateAnimation2(2, 200) animates translationY from 0 to 200.
		switch(axis)
		{
		case 0:
			property = "translationX";
			break;
		case 1:
			property = "translationX";
			break;
		case 2:
			property = "translationY";
			break;
		case 3:
			property = "translationY";
			break;
		}
	}
	
	@Override
	public void init() 
	{
		// Property and end value are read here, so they come from the constructor and must be set
		// before setup calls init.
		animator = ObjectAnimator.ofFloat(target,property,fromValue,toValue);
		animator.setDuration(duration);
		attachListener();
	}

	@Override
	public void start() 
	{
		animator.start();
		animator.setCurrentPlayTime(playTime);
	}

	@Override
	public Animator getAnimator() 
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
