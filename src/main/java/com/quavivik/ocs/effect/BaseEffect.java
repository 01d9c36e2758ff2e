/*
 * Holds the view, the progress and the state shared by every effect. Subclasses call the super
 * setPercent to record progress and state before drawing, and call the super reset before
 * restoring the view.
 */
package com.quavivik.ocs.effect;

import android.view.View;

import com.quavivik.ocs.animation.effect2.Effect;

public abstract class BaseEffect {
	public static final int STATE_BEGIN   = 0;
	public static final int STATE_RUNNING = 1;
	public static final int STATE_END     = 2;
	
	protected View view;
	/**
	 * Starts at -1, so the first setPercent with any value in 0..1 passes the subclasses' equality
	 * check; reset sets it to 0, after which a call with 0 is skipped.
	 */
	protected float lastPercent = -1.0f;
	protected float startAlpha;
	protected int state = STATE_BEGIN;
	
	public BaseEffect(View view) {
		this.view = view;
		startAlpha = this.view.getAlpha();
	}
	
	public void reset(){
		this.lastPercent = 0f;
		this.state = STATE_BEGIN;
	}
	
	public void setStartAlpha(float alpha){
		this.startAlpha = alpha;
	}
	
	public void setPercent(float p) {
		lastPercent = p;
		if(p == 0.0f) {
			state = STATE_BEGIN;
		} else if(p == 1.0f){
			state = STATE_END;
		} else {
			state = STATE_RUNNING;
		}
	}
	
	public void restoreAlpha(){
		if(view!=null){
			view.setAlpha(startAlpha);
		}
	}
	
	public void hideView(){
		if(view!=null){
			view.setAlpha(0);
		}		
	}
	
	public abstract int getEffectType();
	
	public abstract boolean matches(Effect effect);
}
