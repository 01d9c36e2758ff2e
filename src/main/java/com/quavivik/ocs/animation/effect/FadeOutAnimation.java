/*
 * Fades a view's alpha from 1 to 0 over the duration, starting at the stored play time. reset runs
 * a zero-length 0 → 1 animator, which makes the view opaque at once and becomes the animator
 * field.
 */
package com.quavivik.ocs.animation.effect;

import com.quavivik.ocs.animation.callback.Animatable;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 淡出效果
 * 
 */
public class FadeOutAnimation extends BaseAnimation implements Animatable 
{

	@Override
	public void init() 
	{
		animator = ObjectAnimator.ofFloat(target,"alpha", 1f,0);
		animator.setDuration(duration);
		attachListener();
	}

	@Override
	public void start() 
	{
		animator.start();
		// Seeking after start keeps the offset instead of beginning again at alpha 1.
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
	public void stop() {
		cancelAnimation();
		
	}

	@Override
	public void reset() 
	{
		animator = ObjectAnimator.ofFloat(target,"alpha", 0,1f);
		animator.setDuration(0);
		animator.start();
	}
}
