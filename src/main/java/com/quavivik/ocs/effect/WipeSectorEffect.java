/*
 * Reveals a view with a sector sweep for wipe modes 4 and 5. An EffectTextView takes the mode and
 * progress itself, while an ImageView's drawable is wrapped in a SweepDrawable that takes them.
 * Reset sets progress to 0 and puts the original drawable back.
 */
package com.quavivik.ocs.effect;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.quavivik.ocs.animation.effect2.Effect;
import com.quavivik.ocs.animation.effect2.VisibilityEffect;
import com.quavivik.ocs.animation.widget.EffectTextView;
import com.quavivik.ocs.animation.widget.SweepDrawable;

public class WipeSectorEffect extends BaseEffect {	
	private int mode;
	private EffectTextView textView = null;
	private SweepDrawable sectorDrawable = null;
	private Drawable originalDrawable = null;
	
	public WipeSectorEffect(View view,int mode) {
		super(view);		
		this.mode = mode;
		if(view instanceof EffectTextView){
			textView = (EffectTextView) view;
			textView.setMode(mode);
		}else if(view instanceof ImageView){
			originalDrawable = ((ImageView)view).getDrawable();
			if(originalDrawable!=null){
				sectorDrawable = new SweepDrawable(originalDrawable);
				sectorDrawable.setMode(mode);
				((ImageView)view).setImageDrawable(sectorDrawable);
				int version = Build.VERSION.SDK_INT;
			    if (version < 19)  {
			    	view.setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null);  
			    }
			}			
		}
	}

	@Override
	public void reset() {
		if(state!=STATE_BEGIN){
			super.reset();
			Log.d("OCSAnimation", "WipeSectorEffect reset !!!");
			applyPercent(0);
			if(originalDrawable!=null && sectorDrawable!=null) {
				((ImageView)view).setImageDrawable(originalDrawable);
			}
		}
	}

	@Override
	public void setPercent(float p) {
		if(lastPercent==p) return;
		super.setPercent(p);
		// The wrapper is set again on each new progress because reset swaps the original drawable
		// back in.
		if(view instanceof ImageView){
			((ImageView)view).setImageDrawable(sectorDrawable);
		}
		applyPercent(p);
	}
	
	public void applyPercent(float p){
		// Both targets are checked because, depending on the view's class, at most one is set; for
		// any other view only the alpha is applied.
		if(this.textView!=null){
			this.textView.setProgress(p);
		}
		if(this.sectorDrawable!=null){
			this.sectorDrawable.setProgress(p);			
		}		
		view.setAlpha(startAlpha);
	}

	@Override
	public int getEffectType() {
		return 7;
	}
	
	public int getMode(){
		return mode;
	}

	@Override
	public boolean matches(Effect effect) {
		VisibilityEffect e = (VisibilityEffect)effect;
		return mode == e.value;
	}

}
