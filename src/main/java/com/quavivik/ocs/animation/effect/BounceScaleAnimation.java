/*
 * Scales a view up to peakScale and back to its normal size on both axes at once, as one linearly
 * interpolated AnimatorSet of two ObjectAnimators. init builds the pair and must run before start,
 * pause or resume, because those touch the scale animators directly. Seeking, pausing and resuming
 * apply one play time to both scale animators, while listeners sit on the set. Pause and resume
 * detach the listeners around cancel and start, so these steps are not reported as an end or a
 * start.
 */
package com.quavivik.ocs.animation.effect;

import android.view.animation.LinearInterpolator;

import com.quavivik.ocs.animation.callback.Animatable;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;

/**
 * <p>闪烁缩放动画，有缩放及回复功能</p>
 * 
 */
public class BounceScaleAnimation extends BaseAnimation implements Animatable
{
	private ObjectAnimator scaleXAnimator = null;
	private ObjectAnimator scaleYAnimator = null;
	/**
	 * Peak of the 1 → peakScale → 1 keyframe path; with the default 3 and a 1000 ms duration, the
	 * view is three times its size at 500 ms.
	 */
	private float peakScale = 3f;
	private AnimatorSet setAnimator = new AnimatorSet();
	
	public BounceScaleAnimation() 
	{
		
	}
	
	public BounceScaleAnimation(float peakScale) 
	{
		this();
		this.peakScale = peakScale;
	}

	@Override
	public void init() 
	{
		// A new set on each init, so a repeated setup does not add a second pair of children to an
		// earlier set.
		setAnimator = new AnimatorSet();
		// init scale
		scaleXAnimator = ObjectAnimator.ofFloat(target, "scaleX", 1f,peakScale,1f);
		scaleYAnimator = ObjectAnimator.ofFloat(target, "scaleY", 1f,peakScale,1f);
		scaleXAnimator.setDuration(duration);
		scaleYAnimator.setDuration(duration);
		setAnimator.setInterpolator(new LinearInterpolator());
		setAnimator.play(scaleXAnimator).with(scaleYAnimator);
		attachListener();
	}

	@Override
	public void start() 
	{
		setAnimator.start();
		// Seeking after start makes the run begin at playTime, and giving both axes the same time
		// keeps them in step.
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
			// The position is read from scaleXAnimator alone, since both scale animators share one
			// duration and start together.
			pausedPlayTime = scaleXAnimator.getCurrentPlayTime();
			paused = true;
			ArrayList<Animator.AnimatorListener> saved = detachListeners(setAnimator);
			setAnimator.cancel();
			// Listeners go back right after the cancel, so a later full run still reports start
			// and end.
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
			// The restart puts both children back at their beginning, so each is seeked to
			// pausedPlayTime; e.g. paused at 300 ms of 1000 ms, both continue from 300 ms.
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
					animationListener.onAnimationEnd(BounceScaleAnimation.this);
				}
				
				@Override
				public void onAnimationStart(Animator animation) 
				{
					animationListener.onAnimationStart(BounceScaleAnimation.this);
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
		
	}

}
