package com.quavivik.ocs.animation.effect;

import android.view.View;

import com.quavivik.ocs.animation.callback.AnimationListener;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;

/**
 * 基本动画类，提供target设置及监听等功能
 * 
 */
public abstract class BaseAnimation {
	/**
	 * Every setup overload assigns target, type and duration before calling init, so these
	 * defaults only matter if init runs without setup.
	 */
	protected View target;
	protected ObjectAnimator animator = null;
	
	protected AnimationListener animationListener;
	protected Animator.AnimatorListener listener;
	protected long duration = 1000;
	protected int type = -1;
	protected int direction = -1;
	protected long playTime = 0L;
	
	protected boolean paused = false;
	protected long pausedPlayTime = 0L;
	
	/**
	 * <p>开放目标对象设置，动画类型设置</p><br/>
	 * 
	 * @param target 动画目标对象
	 * @param type 动画类型，对应如：淡入、透明、旋转等type常量值
	 */
	public void setup(View target, long duration,int type) 
	{
		this.target = target;
		this.type = type;
		this.duration = duration;
		// init comes last so the subclass builds its animator from the target, type and duration
		// just assigned.
		init();
	}
	
	/**
	 * <p>开放目标对象设置，动画类型设置及监听器设置</p>
	 * 
	 * @param target 动画目标对象
	 * @param type 动画类型，对应如：淡入、透明、旋转等type常量值
	 * @param listener 动画监听器
	 */
	public void setup(View target, long duration, int type, Animator.AnimatorListener listener) 
	{
		this.target = target;
		this.type = type;
		this.duration = duration;
		// When both listener kinds are set, attachListener uses this raw listener and never wraps
		// animationListener.
		this.listener = listener;
		init();
	}
	
	/**
	 * <p>开放目标对象设置，动画类型设置及监听器设置</p>
	 * 
	 * @param target 动画目标对象
	 * @param type 动画类型，对应如：淡入、透明、旋转等type常量值
	 * @param listener 动画监听器
	 */
	public void setup(View target,long duration, int type, AnimationListener listener) 
	{
		this.target = target;
		this.type = type;
		this.duration = duration;
		this.animationListener = listener;
		init();
	}
	
	

	/**
	 * <p>设置动画监听器</p>
	 * 
	 * @param listener 具体动画的监听器
	 */
	public void setAnimationListener(AnimationListener listener) 
	{
		this.animationListener = listener;
		// This has no effect until init has created the animator, because attachListener needs a
		// non-null animator.
		attachListener();
	}
	
	/**
	 * <p>获取动画</p>
	 * 
	 * @return 获取具体的动画
	 */
	public Animator getAnimator() 
	{
		return animator;
	}
	
	/**
	 * <p>设置播放时间</p>
	 * 
	 * @param playTime 播放时间位置
	 */
	public void setPlayTime(long playTime) 
	{
		this.playTime = playTime;
	}
	
	/**
	 * <p>获取当前播放时间</p>
	 * 
	 * @return 获取当前播放时间 
	 */
	public long getPlayTime()
	{
		return playTime;
	}
	
	
	/**
	 * <p>初始化动画类型，交由子类实现</p>
	 *
	 */
	public abstract void init();
	
	/**
	 * AnimationGroup.bindListeners calls this for children that are AnimatorSets. It is empty here
	 * and overridden by the set-based subclasses.
	 */
	public void applyPlayTime() {
	}
	
	/**
	 * <p>暂停当前动画</p>
	 * 
	 */
	public void pauseAnimation() 
	{
		if(animator != null && animator.isRunning()) 
		{
			paused = true;
			// Saved so resumeAnimation continues from this point rather than from zero.
			pausedPlayTime = animator.getCurrentPlayTime();
			animator.cancel();
		}
	}
	
	/**
	 * Takes the listeners off an animator, so that cancelling or starting it for a pause or a
	 * resume reports no end or start; restoreListeners puts them back.
	 */
	protected static ArrayList<Animator.AnimatorListener> detachListeners(Animator animator) 
	{
		ArrayList<Animator.AnimatorListener> current = animator.getListeners();
		ArrayList<Animator.AnimatorListener> saved = current == null ? null : new ArrayList<Animator.AnimatorListener>(current);
		animator.removeAllListeners();
		return saved;
	}

	protected static void restoreListeners(Animator animator, ArrayList<Animator.AnimatorListener> saved) 
	{
		if(saved != null) 
		{
			for(Animator.AnimatorListener l : saved) 
			{
				animator.addListener(l);
			}
		}
	}

	/**
	 * <p>恢复当前暂停动画</p>
	 *
	 */
	public void resumeAnimation() 
	{
		// Only an animation that pauseAnimation actually paused is restarted, from the stored
		// pausedPlayTime.
		if(animator != null && paused && !animator.isRunning()) {
			paused = false;
			animator.start();
			animator.setCurrentPlayTime(pausedPlayTime);
		}
	}
	
	/**
	 * <p>结束当前动画播放</p>
	 * 
	 */
	public void cancelAnimation()
	{
		if(animator != null && animator.isRunning())
		{
			animator.cancel();
		}
	}
	
	/**
	 * <p>当前动画是否被暂停</p>
	 * 
	 * @return 动画是否被暂停
	 */
	public boolean isPaused()
	{
		return paused;
	}
	
	/**
	 * <p>当前动画是否正在运行</p>
	 * 
	 * @return 否正在运行
	 */
	public boolean isRunning()
	{
		return animator != null?animator.isRunning():false;
	}
	
	
	/**
	 * <p>获取动画方向</p>
	 * 
	 * @return 动画方向值
	 */
	public int getDirection() 
	{
		return direction;
	}
	
	/**
	 * <p>返回当前动画类型</p>
	 * 
	 * @return 动画类型值
	 */
	public int getType() 
	{
		return type;
	}
	
	/**
	 * <p>返回当前动画应用目标对象</p>
	 * 
	 * @return 返回当前动画应用目标对象
	 */
	public View getTarget() 
	{
		return target;
	}
	
	/**
	 * <p>给下层动画增加上层监听</p>
	 * 
	 */
	public void attachListener() 
	{
		// The raw listener wins. animationListener is wrapped only when no raw listener is set.
		if(animator != null && listener != null) 
		{
			animator.addListener(listener);
		} 
		else if(animator != null && animationListener != null) 
		{
			animator.addListener(new Animator.AnimatorListener() 
			{
				@Override
				public void onAnimationStart(Animator animation) 
				{
					animationListener.onAnimationStart(BaseAnimation.this);
				}

				@Override
				public void onAnimationEnd(Animator animation) 
				{
					animationListener.onAnimationEnd(BaseAnimation.this);
				}

				

				// Left empty, so animationListener gets no event for this callback.
				@Override
				public void onAnimationRepeat(Animator animation) 
				{
					
				}

				
				@Override
				public void onAnimationCancel(Animator animation) 
				{
					animationListener.onAnimationStop(BaseAnimation.this);
					
				}

				
			});
		}
	}
}
