/*
 * Translates a view by the offset from an origin to the first path point, scaled by progress.
 * Reset returns the translation to zero.
 */
package com.quavivik.ocs.effect;

import android.graphics.PointF;
import android.util.Log;
import android.view.View;

import com.quavivik.ocs.animation.effect2.Effect;
import com.quavivik.ocs.animation.effect2.PathEffect;
import com.nineoldandroids.view.ViewHelper;

import java.util.List;

public class MoveEffect extends BaseEffect {
	private List<PointF> points;
	private PointF origin;
	
	public MoveEffect(View view,PointF origin,List<PointF> points) {
		super(view);
		this.points = points;
		this.origin = origin;
	}

	@Override
	public void reset() {
		if(state!=STATE_BEGIN){
			super.reset();
			Log.d("OCSAnimation", "MoveEffect reset !!!");
			moveTo(origin);
		}
	}
	
	public void setPoints(PointF origin, List<PointF> points){
		this.points = points;
		this.origin = origin;
		// points must hold at least one entry, since get(0) is read here and on every setPercent.
		moveTo(this.points.get(0));
	}
	
	@Override
	public void setPercent(float p) {
		if(lastPercent==p) return;
		super.setPercent(p);
		moveTo(this.points.get(0));
	}
	
	public void moveTo(PointF point){
		// offset from the origin, scaled by the current progress
		float x = (point.x - this.origin.x) * this.lastPercent;
		float y = (point.y - this.origin.y) * this.lastPercent;
		ViewHelper.setTranslationX(view, x);
		ViewHelper.setTranslationY(view, y);
	}

	@Override
	public int getEffectType() {
		return 14;
	}

	@Override
	public boolean matches(Effect effect) {
		return effect instanceof PathEffect;
	}

}
