/*
 * Reveals an EffectTextView, or an ImageView's drawable, by stepping a progress value toward 1 in
 * 0.01 steps that Handler messages drive, rather than by an ObjectAnimator. start picks the target
 * kind and wraps an image's drawable in a SweepDrawable. It then sets the step delay and starting
 * progress from duration and playTime. Each advance pushes progress to the view or drawable and
 * posts the next step. pause only sets a flag that the next step reads, and resume steps again
 * from the stored progress.
 */
package com.quavivik.ocs.animation.effect;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.quavivik.ocs.animation.callback.Animatable;
import com.quavivik.ocs.animation.widget.EffectTextView;
import com.quavivik.ocs.animation.widget.SweepDrawable;

public class TextWipeAnimation extends BaseAnimation implements Animatable 
{

	private EffectTextView textView = null;
	private CharSequence text = null;
	private SweepDrawable drawable = null;
	private boolean pendingPause = false;
	private boolean animating = false;
	private float progress = 0;
	private long stepDelay = 0;

	public TextWipeAnimation() {
		direction = 4;
	}

	public TextWipeAnimation(int direction) 
	{
		this.direction = direction;
	}

	@Override
	public void init() 
	{

	}

	@Override
	public void start()
	{
		Log.d("zhangsan", "executeAnimation WipeAnimationEx");
		if(target instanceof EffectTextView) 
		{
			textView = (EffectTextView)target;
			textView.setMode(direction);
			text = textView.getText();
		}
		else if(target instanceof ImageView) 
		{
			Drawable d = ((ImageView)target).getDrawable();
			if(d == null) 
			{
				return;
			}
			drawable = new SweepDrawable(d);
			drawable.setMode(direction);
			((ImageView)target).setImageDrawable(drawable);
			target.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
		}
		if(textView != null || drawable != null) 
		{
			// e.g. duration 1000 gives 10 ms per step, so 100 steps span the duration, and
			// playTime 300 starts progress at 0.3; a duration under 100 gives a delay of 0.
			stepDelay = duration / 100;
			progress = playTime / ((float)duration);
			advance();
		}
	}

	/**
	 * Each message is handled on the looper of the thread that created this object, and it runs
	 * one more step.
	 */
	private Handler handler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			advance();
		}
	};
	
	// 每步推进1%进度，直至完成或暂停
	private void advance() 
	{
		animating = true;
		// Progress grows before it is drawn, so the first value shown is the starting progress
		// plus 0.01.
		progress += 0.01;
		// Below 1 and not paused, the step draws and posts the next message; otherwise both
		// targets are set to full progress and stepping ends.
		if(progress < 1 && !pendingPause){
			if(textView != null) 
			{
				textView.setProgress(progress);
			}
			if(drawable != null)
			{
				drawable.setProgress(progress);
			}
			handler.sendEmptyMessageDelayed(0, stepDelay);
		} 
		else 
		{
			if(textView != null) 
			{
				textView.setProgress(1.0f);
			}
			if(drawable != null) 
			{
				drawable.setProgress(1.0f);
			}
			handler.removeCallbacksAndMessages(this);
			animating = false;
		}
	}

	@Override
	public void pause() {
		// Only a flag: the step already posted still runs and ends stepping when it reads it.
		pendingPause = true;
	}

	@Override
	public void resume() 
	{
		pendingPause = false;
		// Stepping starts again only while progress is below 1.
		if(progress < 1) 
		{
			advance();
		}
	}

	@Override
	public void stop() 
	{
		// Pending step messages are dropped while progress keeps its value.
		handler.removeMessages(0);
		animating = false;
	}

	@Override
	public void reset() 
	{

	}

	@Override
	public boolean isRunning() 
	{
		// True from the first advance until stepping ends or stop is called.
		return animating;
	}
	
	@Override
	public int getDirection() 
	{
		return direction;
	}
}
