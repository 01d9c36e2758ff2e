/*
 * Reveals a view by animating its clipBounds from a start rectangle chosen by direction to the
 * view's visible rectangle, with RectEvaluator computing the frames. init measures the view, so
 * the view must already be laid out when setup runs. Pause, resume and stop go through the base
 * class.
 */
package com.quavivik.ocs.animation.effect;

import android.graphics.Rect;
import android.util.Log;

import com.quavivik.ocs.animation.callback.Animatable;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * <p>由某个边缘划出效果</p>
 * 
 */
public class WipeAnimation extends BaseAnimation implements Animatable 
{

	public WipeAnimation() 
	{
		direction = 0;
	}

	public WipeAnimation(int direction) 
	{
		this.direction = direction;
	}

	@Override
	public void init() 
	{

		
		// 初始划出区域
		Rect rc = new Rect();
		// The view's visible rectangle in its own coordinates; start and end both copy it, and
		// only startRect changes below.
		target.getLocalVisibleRect(rc);
		Rect startRect = new Rect(rc);
		Rect endRect = new Rect(rc);
		
		switch (direction) 
		{
		// For a 200 × 100 view, start is the zero-width strip (200, 0, 200, 100), and the clip
		// grows leftward to the full rectangle.
		case 0:
			// 从右边缘划出
			startRect.left = rc.width();
			startRect.top = 0;
			startRect.right = rc.width();
			startRect.bottom = rc.height();
			break;
		case 1:
			// 从左边缘划出
			startRect.left = -rc.width();
			startRect.top = -rc.height();
			startRect.right = 0;
			startRect.bottom = rc.height();
			break;
		// For 200 × 100, start is (0, 100, 200, 100), with zero height at the bottom, and the top
		// edge rises to 0.
		case 2:
			// 从下边缘划出
			startRect.left = 0;
			startRect.top = rc.height();
			startRect.right = rc.width();
			startRect.bottom = rc.height();
			break;
		case 3:
			// 从上边缘划出
			startRect.left = -rc.width();
			startRect.top = -rc.height();
			startRect.right = rc.width();
			startRect.bottom = 0;
			break;
		// Any other direction leaves startRect equal to endRect, so the clip does not change.
		default:
			break;
		}
		
		
		// ObjectAnimator sets clipBounds through the view's setter, found by the property name.
		animator = ObjectAnimator.ofObject(target,"clipBounds",new RectEvaluator(), startRect,endRect);
		animator.setDuration(duration);
		attachListener();
	}

	@Override
	public void start() 
	{
		Log.d("zhangsan", "executeAnimation WipeAnimation:");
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
	
	@Override
	public int getDirection() 
	{
		return direction;
	}
}
