package com.quavivik.ocs.animation.effect;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.quavivik.ocs.animation.callback.Animatable;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * <p>缩放动画，提供大小缩放功能</p>
 * 
 */
public class ZoomAnimation extends BaseAnimation implements Animatable 
{
	private ObjectAnimator scaleXAnimator = null;
	private ObjectAnimator scaleYAnimator = null;
	/**
	 * Scale the view ends at: init animates from 1 to this value, so the default of 0 shrinks the
	 * view away.
	 */
	private float startScale = 0f;
	/**
	 * init reuses this set rather than creating a new one, unlike BounceScaleAnimation.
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
		scaleXAnimator.a_(duration);
		scaleYAnimator.a_(duration);
		setAnimator.setInterpolator(new LinearInterpolator());
		// Both axes share the duration and run together in the set.
		setAnimator.play(scaleYAnimator).a(scaleXAnimator);
		attachListener();
	}

	@Override
	public void start() 
	{
		setAnimator.a();
		scaleXAnimator.e(playTime);
		scaleYAnimator.e(playTime);
	}

	@Override
	public  Animator getAnimator() 
	{
		return setAnimator;
	}

	@Override
	public boolean isRunning() 
	{
		return setAnimator.f();
	}

	@Override
	public void reset2() 
	{
		// Called by AnimationGroup.bindListeners when this set is a child of the group's
		// AnimatorSet.
		scaleXAnimator.e(playTime);
		scaleYAnimator.e(playTime);
	}

	@Override
	public void pauseAnimation() 
	{
		// Only scaleX is checked, because both axes are always driven together here.
		if(scaleXAnimator != null && scaleXAnimator.f()) 
		{
			pausedPlayTime = scaleXAnimator.s();
			scaleXAnimator.b();
			scaleYAnimator.b();
		}
	}

	
	@Override
	public void resumeAnimation() 
	{
		if(scaleXAnimator != null && !scaleXAnimator.f()) 
		{
			scaleXAnimator.a();
			scaleYAnimator.a();
			scaleXAnimator.e(pausedPlayTime);
			scaleYAnimator.e(pausedPlayTime);
		}
	}

	
	@Override
	public void cancelAnimation() 
	{
		if(scaleXAnimator != null && scaleXAnimator.f()) 
		{
			scaleXAnimator.b();
			scaleYAnimator.b();
		}
	}
	
	
	@Override
	public void attachListener() 
	{
		// Only start and end are forwarded to animationListener. No stop event is sent.
		if(setAnimator != null && listener != null) 
		{
			setAnimator.a(listener);
		}
		else if(animationListener != null) 
		{
			setAnimator.a(new Animator.AnimatorListener() {
				
				@Override
				public void d(Animator animation) 
				{
					
				}
				
				@Override
				public void c(Animator animation) 
				{
					
				}
				
				@Override
				public void b(Animator animation) 
				{
					animationListener.onAnimationEnd(ZoomAnimation.this);
				}
				
				@Override
				public void a(Animator animation) 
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
		// Builds a zero-length scale back to full size. This replaces scaleXAnimator and
		// scaleYAnimator but not setAnimator, so getAnimator still returns the old set.
		AnimatorSet set = new AnimatorSet();
		scaleXAnimator = ObjectAnimator.ofFloat(target, "scaleX", 0f,1f);
		scaleYAnimator = ObjectAnimator.ofFloat(target, "scaleY", 0f,1f);
		scaleXAnimator.a_(0);
		scaleYAnimator.a_(0);
		set.setInterpolator(new DecelerateInterpolator());
		set.play(scaleXAnimator).a(scaleYAnimator);
		set.a();
	}

}
