/*
 * Scales a view from normal size to startScale on both axes together, as one linearly interpolated
 * AnimatorSet of two ObjectAnimators. init must run before start, pause or resume, because those
 * touch the scale animators directly. Play time and pause and resume positions go to both scale
 * animators alike, while listeners sit on the set. Pause and resume detach the listeners around
 * cancel and start, so these steps are not reported as an end or a start. reset snaps the view to
 * full size through a separate zero-length set.
 */
package com.quavivik.ocs.animation.effect;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.quavivik.ocs.animation.callback.Animatable;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;

/**
 * <p>缩放动画，提供大小缩放功能</p>
 * 
 */
public class ZoomAnimation extends BaseAnimation implements Animatable 
{
	private ObjectAnimator scaleXAnimator = null;
	private ObjectAnimator scaleYAnimator = null;
	/**
	 * End of the 1 → startScale path; the default 0 shrinks the view away, while 0.5 leaves it at
	 * half size.
	 */
	private float startScale = 0f;
	/**
	 * Made once per object, so each init adds its children to this same set.
	 */
	private AnimatorSet setAnimator = new AnimatorSet();
	
	public ZoomAnimation() 
	{
		
	}
	
	public ZoomAnimation(float startScale) 
	{
		this();
		this.startScale = startScale;
	}

	@Override
	public void init() 
	{
		scaleXAnimator = ObjectAnimator.ofFloat(target, "scaleX", 1f,startScale);
		scaleYAnimator = ObjectAnimator.ofFloat(target, "scaleY", 1f,startScale);
		scaleXAnimator.setDuration(duration);
		scaleYAnimator.setDuration(duration);
		setAnimator.setInterpolator(new LinearInterpolator());
		setAnimator.play(scaleYAnimator).with(scaleXAnimator);
		// Play time is applied separately to each scale animator, so the order of the pair in the
		// set does not change where the scale values start.
		attachListener();
	}

	@Override
	public void start() 
	{
		setAnimator.start();
		// Seeking after start makes both axes begin at playTime together.
		scaleXAnimator.setCurrentPlayTime(playTime);
		scaleYAnimator.setCurrentPlayTime(playTime);
	}

	@Override
	public  Animator getAnimator() 
	{
		return setAnimator;
	}

	@Override
	public boolean isRunning() 
	{
		return setAnimator.isRunning();
	}

	@Override
	public void applyPlayTime() 
	{
		scaleXAnimator.setCurrentPlayTime(playTime);
		scaleYAnimator.setCurrentPlayTime(playTime);
	}

	@Override
	public void pauseAnimation() 
	{
		if(scaleXAnimator != null && scaleXAnimator.isRunning()) 
		{
			paused = true;
			// The position is read from scaleXAnimator only, since both children share one
			// duration and start time.
			pausedPlayTime = scaleXAnimator.getCurrentPlayTime();
			ArrayList<Animator.AnimatorListener> saved = detachListeners(setAnimator);
			setAnimator.cancel();
			restoreListeners(setAnimator, saved);
		}
	}

	
	@Override
	public void resumeAnimation() 
	{
		if(paused && scaleXAnimator != null && !scaleXAnimator.isRunning()) 
		{
			paused = false;
			ArrayList<Animator.AnimatorListener> saved = detachListeners(setAnimator);
			setAnimator.start();
			restoreListeners(setAnimator, saved);
			// e.g. paused at 600 ms of 1000 ms with startScale 0, both axes go on from 600 ms at
			// scale 0.4.
			scaleXAnimator.setCurrentPlayTime(pausedPlayTime);
			scaleYAnimator.setCurrentPlayTime(pausedPlayTime);
		}
	}

	
	@Override
	public void cancelAnimation() 
	{
		if(scaleXAnimator != null && scaleXAnimator.isRunning()) 
		{
			scaleXAnimator.cancel();
			scaleYAnimator.cancel();
		}
	}
	
	
	@Override
	public void attachListener() 
	{
		// A plain AnimatorListener takes precedence; an AnimationListener is wrapped only when no
		// plain listener is set.
		if(setAnimator != null && listener != null) 
		{
			setAnimator.addListener(listener);
		}
		else if(animationListener != null) 
		{
			// Cancel and repeat are not forwarded, so an AnimationListener hears only the set's
			// start and end.
			setAnimator.addListener(new Animator.AnimatorListener() {
				
				@Override
				public void onAnimationRepeat(Animator animation) 
				{
					
				}
				
				@Override
				public void onAnimationCancel(Animator animation) 
				{
					
				}
				
				@Override
				public void onAnimationEnd(Animator animation) 
				{
					animationListener.onAnimationEnd(ZoomAnimation.this);
				}
				
				@Override
				public void onAnimationStart(Animator animation) 
				{
					animationListener.onAnimationStart(ZoomAnimation.this);
				}
			});
		}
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
		// The zero-length 0 → 1 set puts the view at full size at once. It also replaces both
		// scale fields, so later pause or resume checks these animators rather than the children
		// of setAnimator.
		AnimatorSet set = new AnimatorSet();
		scaleXAnimator = ObjectAnimator.ofFloat(target, "scaleX", 0f,1f);
		scaleYAnimator = ObjectAnimator.ofFloat(target, "scaleY", 0f,1f);
		scaleXAnimator.setDuration(0);
		scaleYAnimator.setDuration(0);
		set.setInterpolator(new DecelerateInterpolator());
		set.play(scaleXAnimator).with(scaleYAnimator);
		set.start();
	}

}
