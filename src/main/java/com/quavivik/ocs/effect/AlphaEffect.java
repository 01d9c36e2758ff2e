/*
 * Fades a whole view by setting its alpha from progress: mode 1 rises from 0 toward the start
 * alpha, and mode 2 falls from the start alpha to 0. Any match of type is reused, since matches
 * accepts every description.
 */
package com.quavivik.ocs.effect;

import android.util.Log;
import android.view.View;

import com.quavivik.ocs.animation.effect2.Effect;

public class AlphaEffect extends BaseEffect {
	private int mode; //1:fade_in 2:fade_out
	
	public AlphaEffect(View view,int mode) {
		super(view);
		this.mode = mode;
	}	
	
	@Override
	public void reset() {
		if(state!=STATE_BEGIN){
			super.reset();
			Log.d("OCSAnimation", "AlphaEffect reset !!!");
			view.setAlpha(startAlpha);
		}
	}
	
	@Override
	public void setPercent(float p) {
		if(lastPercent==p) return;
		super.setPercent(p);
		if(mode==1){
			// Example: start alpha 1.0 at p 0.3 gives 0.3 here; mode 2 gives 0.7.
			applyAlpha(startAlpha*p);
		}else if(mode==2){
			applyAlpha(startAlpha*(1-p));
		}
	}

	@Override
	public int getEffectType() {
		return mode;
	}

	public void applyAlpha(float alpha){		
		view.setAlpha(alpha);
	}

	@Override
	public boolean matches(Effect effect) {
		return true;
	}

}
