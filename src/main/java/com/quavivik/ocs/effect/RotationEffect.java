/*
 * Spins a view one full turn over progress, starting from its rotation at construction, and holds
 * its alpha at the start alpha. Reset turns it back.
 */
package com.quavivik.ocs.effect;

import android.util.Log;
import android.view.View;

import com.quavivik.ocs.animation.effect2.Effect;
import com.quavivik.ocs.animation.effect2.RotateEffect;

public class RotationEffect extends BaseEffect {
	private float originalRotation;
	
	public RotationEffect(View view) {
		super(view);
		this.originalRotation = view.getRotation();
	}

	@Override
	public void reset() {
		if(state!=STATE_BEGIN){
			super.reset();
			Log.d("OCSAnimation", "RotationEffect reset !!!");
			setRotation(originalRotation);
		}
	}
	
	@Override
	public void setPercent(float p) {
		if(lastPercent==p) return;
		super.setPercent(p);
		// Example: a start rotation of 30 at p 0.25 gives 30 + 90 = 120 degrees.
		setRotation(originalRotation+360*p);
		view.setAlpha(startAlpha);
	}

	@Override
	public int getEffectType() {
		return 5;
	}
	
	public void setRotation(float angle){		
		view.setRotation(angle);
	}

	@Override
	public boolean matches(Effect effect) {
		return effect instanceof RotateEffect;
	}

}
