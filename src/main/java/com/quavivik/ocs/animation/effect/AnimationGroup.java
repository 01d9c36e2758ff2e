/*
 * Sorts added animations into two lists and drives them together at run time. Text-style effects
 * (typewriter, underline, highlight and text wipe) go to the overlay list and are started one by
 * one through their own start. Every other animation goes to the main list, whose animators play
 * together in one shared AnimatorSet, and bindListeners then seeks each child to its stored play
 * time. Pause, resume and cancel go to both lists, main first, then overlay.
 */
package com.quavivik.ocs.animation.effect;

import com.quavivik.ocs.animation.callback.Animatable;
import com.quavivik.ocs.animation.text.HighlightAnimation;
import com.quavivik.ocs.animation.text.TypewriterAnimation;
import com.quavivik.ocs.animation.text.UnderlineAnimation;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;

/**
 * <p>动画组集合，用以在运行时管理所有动画</p>
 * 
 */
public class AnimationGroup 
{
	private ArrayList<Animatable> mainAnimations = new ArrayList<Animatable>();
	private ArrayList<Animatable> overlayAnimations = new ArrayList<Animatable>();
	private AnimatorSet animatorSet = new AnimatorSet();
	
	/**
	 * <p>添加动画对象</p>
	 * 
	 * @param animation 动画对象
	 */
	public void addAnimation(Animatable animation) 
	{
		//单独类型的动画比如text vs進行單獨運行
		if(animation instanceof TypewriterAnimation || 
				animation instanceof UnderlineAnimation || 
				animation instanceof HighlightAnimation ||
				animation instanceof TextWipeAnimation) 
		{
			// Overlay animations never enter animatorSet, so the duration from setPlayTime does
			// not reach them.
			overlayAnimations.add(animation);
		}
		else 
		{
			mainAnimations.add(animation);
		}
	}
	
	/**
	 * <p>获取动画集合</p>
	 * 
	 * @return 动画集合
	 */
	public ArrayList<Animatable> getMainAnimations()
	{
		return mainAnimations;
	}

	public ArrayList<Animatable> getOverlayAnimations()
	{
		return overlayAnimations;
	}
	
	/**
	 * <p>设置动画集播放时间</p>
	 * 
	 * @param time 动画集播放时间
	 */
	public void setPlayTime(long time) 
	{
		if(animatorSet != null) 
		{
			// AnimatorSet.setDuration is passed on to every child, so calling this before start
			// overrides each main animation's own duration.
			animatorSet.setDuration(time);
		}
	}
	
	/**
	 * <p>获取动画集</p>
	 * 
	 * @return 获取动画集
	 */
	public AnimatorSet getAnimatorSet()
	{
		return animatorSet;
	}
	
	public boolean hasAnimations() 
	{
		// An overlay-only group also counts as having animations.
		return mainAnimations.size() > 0 || overlayAnimations.size() > 0;
	}
	
	public void start()
	{
		if(mainAnimations.size() > 0) 
		{
			// Animators are gathered in list order because bindListeners pairs the set's children
			// with mainAnimations by index.
			Animator[] animators = new Animator[mainAnimations.size()];
			for(int i = 0; i < mainAnimations.size(); ++i) 
			{
				animators[i] = mainAnimations.get(i).getAnimator();
			}
			animatorSet.playTogether(animators);
			animatorSet.start();
			// The seek comes after start, so starting from the beginning does not replace the
			// stored offsets.
			bindListeners(animatorSet);
		}
		
		if(overlayAnimations.size() > 0) 
		{
			for(Animatable overlayAnimation : overlayAnimations) 
			{
				overlayAnimation.start();
			}
		}
	}

	public void bindListeners(AnimatorSet animator) 
	{
		ArrayList<Animator> childAnimators = animator.getChildAnimations();
		for(int i = 0; i < childAnimators.size(); ++i) 
		{
			// Child i is paired with main animation i, which relies on the set keeping the order
			// given to playTogether.
			Animatable mainAnimation = mainAnimations.get(i);
			Animator subAnimation = childAnimators.get(i);
			// A plain ObjectAnimator is seeked directly, e.g. to 400 ms of a 1000 ms fade.
			if(subAnimation instanceof ObjectAnimator) 
			{
				((ObjectAnimator)subAnimation).setCurrentPlayTime(mainAnimation.getPlayTime());
			} 
			else if(subAnimation instanceof AnimatorSet) 
			{
				// Set-based animations handle their own play time in applyPlayTime. In
				// BounceScaleAnimation and ZoomAnimation, that applies playTime to both scale
				// animators.
				mainAnimation.applyPlayTime();
			}
		}
	}
	
	public void pause() 
	{
		for(Animatable mainAnimation : mainAnimations) 
		{
			mainAnimation.pause();
		}
		for(Animatable overlayAnimation : overlayAnimations) 
		{
			overlayAnimation.pause();
		}
	}
	
	public void resume()
	{
		for(Animatable mainAnimation : mainAnimations) 
		{
			mainAnimation.resume();
		}
		for(Animatable overlayAnimation : overlayAnimations) 
		{
			overlayAnimation.resume();
		}
	}
	
	public void cancel() 
	{
		// stop in each effect class here cancels its animator or halts its stepping.
		for(Animatable mainAnimation : mainAnimations) 
		{
			mainAnimation.stop();
		}
		for(Animatable overlayAnimation : overlayAnimations) 
		{
			overlayAnimation.stop();
		}
	}

}
