/*
 * Blinks a whole view: alpha falls from its original value to 0 over the first half of progress,
 * then rises from 0 to 1 over the second half. The view is made visible on every step.
 */
package com.quavivik.ocs.effect;

import android.util.Log;
import android.view.View;

import com.quavivik.ocs.animation.effect2.Effect;

public class FlickerEffect extends BaseEffect {
	private float originalAlpha;
	
	public FlickerEffect(View view) {
		super(view);
		this.originalAlpha = view.getAlpha();
	}

	@Override
	public void reset(){
		if(state!=STATE_BEGIN){
			super.reset();
			Log.d("OCSAnimation", "FlickerEffect reset !!!");
			applyAlpha(originalAlpha);
		}
	}
	
	@Override
	public void setPercent(float p) {
		if(lastPercent==p) return;
		super.setPercent(p);
		float alpha = 0.0f;
		// Example: original alpha 1.0 at p 0.25 gives 0.5, and p 0.75 gives 0.5 again.
		if(p<=0.5){
			alpha = originalAlpha*(1-p*2);
			applyAlpha(alpha);
		}else{
			alpha = 1 - (1-p)*2;
		}		
		applyAlpha(alpha);
		view.setVisibility(View.VISIBLE);
	}

	@Override
	public int getEffectType() {
		return 6;
	}
	
	public void applyAlpha(float alpha){		
		view.setAlpha(alpha);
	}

	@Override
	public boolean matches(Effect effect) {
		return true;
	}

}
