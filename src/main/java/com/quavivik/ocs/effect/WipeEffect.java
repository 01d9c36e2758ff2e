/*
 * Reveals a view by clipping its drawing to a rectangle that grows from one edge, chosen by mode,
 * as progress rises. It holds the view's alpha at the start alpha.
 */
package com.quavivik.ocs.effect;

import android.annotation.TargetApi;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.quavivik.ocs.animation.effect2.Effect;
import com.quavivik.ocs.animation.effect2.VisibilityEffect;

public class WipeEffect extends BaseEffect {
	private int mode;
	
	public WipeEffect(View view,int mode) {
		super(view);
		this.mode = mode;
	}

	@Override
	public void reset() {
		if(state!=STATE_BEGIN){
			super.reset();
			Log.d("OCSAnimation", "WipeEffect reset !!!");
			setPercent(0);
		}
	}
	
	@Override
	public void setPercent(float p) {
		if(lastPercent==p) return;
		super.setPercent(p);	
		clipTo(p);
	}

	@Override
	public int getEffectType() {
		return 7;
	}
	
	public int getMode(){
		return mode;
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public void clipTo(float p){
		Rect visibleRect = new Rect();
		// In modes 0 to 3 only the width and height of the local visible rectangle are used, and
		// the clip is built from 0.
		view.getLocalVisibleRect(visibleRect);
		Rect clipRect = new Rect(visibleRect);
		// Mode 0 grows from the right edge, 1 from the left, 2 from the bottom and 3 from the top;
		// any other mode keeps the whole visible rectangle. Example: width 200 at p 0.25 in mode 0
		// gives left 150, showing 150..200.
		switch(mode){
			case 0:{
				clipRect.left = (int) (visibleRect.width() * (1.0 - p));
				clipRect.top = 0;
				clipRect.right = visibleRect.width();
				clipRect.bottom = visibleRect.height();
			}
			break;
			case 1:{
				clipRect.left = 0;
				clipRect.top = 0;
				clipRect.right = (int) (visibleRect.width() * (p));
				clipRect.bottom = visibleRect.height();
			}
			break;
			case 2:{
				clipRect.left = 0;
				clipRect.top = (int) (visibleRect.height() * (1.0 - p));
				clipRect.right = visibleRect.width();
				clipRect.bottom = visibleRect.height();
			}
			break;
			case 3:{
				clipRect.left = 0;
				clipRect.top = 0;
				clipRect.right = visibleRect.width();
				clipRect.bottom = (int) (visibleRect.height() * p);										
			}
			break;
		}		
		// setClipBounds needs API 18, which the TargetApi annotation declares.
		view.setClipBounds(clipRect);		
		view.setAlpha(startAlpha);
	}

	@Override
	public boolean matches(Effect effect) {
		VisibilityEffect e = (VisibilityEffect)effect;
		return mode == e.value;
	}
}
