/*
 * Keeps an ordered list of live effects for each view and drives them from Effect descriptions.
 * applyEffect reuses a stored effect of the same type that accepts the description, or builds one
 * from the type, then turns the description's times into a progress and pushes it. Lists are keyed
 * by view.hashCode(), so views with equal hash codes share one list. reset(view) undoes and drops
 * all of a view's effects, while removeEffect drops one and every effect added after it.
 */
package com.quavivik.ocs.effect;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.quavivik.ocs.animation.effect2.ColorEffect;
import com.quavivik.ocs.animation.effect2.DelayEffect;
import com.quavivik.ocs.animation.effect2.Effect;
import com.quavivik.ocs.animation.effect2.PathEffect;
import com.quavivik.ocs.animation.effect2.PositionEffect;
import com.quavivik.ocs.animation.effect2.ScaleEffect;
import com.quavivik.ocs.animation.effect2.TintEffect;
import com.quavivik.ocs.animation.effect2.VisibilityEffect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EffectManager {	
	private static final String TAG = "OCSAnimation";	
	
	private static EffectManager instance = null;
	private Map<Integer, List<BaseEffect>> effectsByView = new HashMap<Integer, List<BaseEffect>>();
	
	private EffectManager(){}
	
	public static EffectManager getInstance(){	
		if(instance==null){
			instance = new EffectManager();
		}
		return instance;
	}
	
	public void applyEffects(View view,List<Effect> effects){
		for(int i=0; i<effects.size(); ++i){
			Effect effect = effects.get(i);
			applyEffect(view,effect);
		}
	}
	
	public void applyEffect(View view,Effect effect){		
		List<BaseEffect> effects = effectsByView.get(view.hashCode());
		if(effects==null){
			effects = new ArrayList<BaseEffect>();
			effectsByView.put(view.hashCode(), effects);
		}
		// Only a stored effect with the same type that also accepts the description is reused;
		// otherwise a new one is appended.
		BaseEffect baseEffect = findEffect(view, effect);
		if(baseEffect==null){
			//create a new one
			switch(effect.type){
				case 1:{					
					baseEffect = new AlphaEffect(view,1);				
				}break;
				case 2:{
					baseEffect = new AlphaEffect(view,2);
				}break;
				case 3:{	
					baseEffect = new ZoomEffect(view,3);
				}break;
				case 4:{
					baseEffect = new ZoomEffect(view,4);
				}break;
				case 5:{
					baseEffect = new RotationEffect(view);
				}break;
				case 6:{
					baseEffect = new FlickerEffect(view);
				}break;
				case 7:{
					int wiperMode = ((VisibilityEffect)effect).value;
					// Values 4 and 5 select the sector sweep; any other value goes to the
					// rectangular wipe.
					if(wiperMode==4 || wiperMode==5){
						baseEffect = new WipeSectorEffect(view, ((VisibilityEffect)effect).value);
					}else{
						baseEffect = new WipeEffect(view, ((VisibilityEffect)effect).value);
					}
				}break;
				case 14:{
					baseEffect = new MoveEffect(view, ((PathEffect)effect).point,((PathEffect)effect).points);
				}break;
				case 9:{
					baseEffect = new TypeEffect((TextView)view, ((DelayEffect)effect).value);
				}break;
				case 10:{
					baseEffect = new UnderlineEffect((TextView) view, ((PositionEffect)effect).startValue, ((PositionEffect)effect).endValue);
				}break;
                case 11:{
                    baseEffect = new HighLightEffect((TextView) view, ((ColorEffect)effect).value,((ColorEffect)effect).startValue, ((ColorEffect)effect).endValue);
                }break;
                case 12:{
					baseEffect = new TextColorEffect((TextView)view, ((TintEffect)effect).value, ((TintEffect)effect).startValue, ((TintEffect)effect).endValue);
				}break;
				case 13:{
					baseEffect = new TextAlphaEffect((TextView)view, ((ScaleEffect)effect).value, ((ScaleEffect)effect).startValue, ((ScaleEffect)effect).endValue);
				}break;
				default:{
					Log.d(TAG,"Effect type is invalidate!");
				}break;
			}
			if(baseEffect!=null){
				Log.d(TAG, "create effect type:"+baseEffect.getClass().getSimpleName());
				// The first effect on a view takes its start alpha from effect.speed; later ones
				// take the view's current alpha, as left by earlier effects.
				if(effects.size()<1){
					baseEffect.setStartAlpha(effect.speed);
				}else{
					baseEffect.setStartAlpha(view.getAlpha());
				}				
				// Fades and the text alpha effect always work from a full 1.0, overriding the
				// value chosen above.
				if(effect.type == 1 
						|| effect.type == 2
						|| effect.type == 13){
					baseEffect.setStartAlpha(1.0f);
				}
				effects.add(baseEffect);	
			}			
		}
		if(baseEffect!=null){
			// Progress is startTime/time unless startTime is 0 (giving 0), or time is 0 or
			// startTime lies within 100 of time (both giving 1). Example: startTime 500, time 2000
			// gives 0.25; startTime 1950, time 2000 gives 1.0.
			float percent = 1.0f;
			if(effect.startTime==0){
				percent = 0.0f;
			}else if(effect.time!=0 && Math.abs(effect.startTime-effect.time)>=100){ //100ms: threshold for effect end time
				percent = 1.0f*effect.startTime/effect.time;
			}
			baseEffect.setPercent(percent);
		}		
	}
	
	public void reset(View view){
		List<BaseEffect> effects = effectsByView.get(view.hashCode());
		if(effects!=null){
			//clear effects for this view
			for(int i=effects.size()-1; i>=0; --i){
				effects.get(i).reset();
			}
			effects.clear();
			effectsByView.remove(view.hashCode());
		}
	}
	
	public void removeEffect(View view,Effect effect){
		List<BaseEffect> effects = effectsByView.get(view.hashCode());
		if(effects==null || effect == null){
			return;
		}
		BaseEffect baseEffect = findEffect(view, effect);
		int index = effects.indexOf(baseEffect);
		if(baseEffect!=null && index>=0){
			// Resets and removes the effects from the last one back down to the matched one.
			for(int i=effects.size()-1; i>=index; --i){
				effects.get(i).reset();
				effects.remove(i);
			}
		}		
	}
	
	/**
	 * Returns the first effect, in insertion order, whose type equals the description's type and
	 * whose matches accepts it. matches is reached only for equal types, so its cast gets the same
	 * Effect subclass that the creating switch casts to for that type.
	 */
	private BaseEffect findEffect(View view,Effect effect){		
		List<BaseEffect> effects = effectsByView.get(view.hashCode());
		if(effects!=null){
			Iterator<BaseEffect> it = effects.iterator();
			while(it.hasNext()){
				BaseEffect e = it.next();	
				if(e.getEffectType()==effect.type){
					if(e.matches(effect)){
						return e;
					}						
				}
			}
		}
		return null;
	}
}
