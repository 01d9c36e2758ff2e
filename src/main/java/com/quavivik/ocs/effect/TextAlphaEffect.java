/*
 * Sets the alpha of a clamped range of a TextView's text from progress. It wraps the text saved at
 * construction in a span carrying an alpha from 0 to 255, and the mode picks fade in (1), fade out
 * (2) or blink (6). Reset puts the saved text back at once on the main thread, or posts it to the
 * view's thread from any other thread.
 */
package com.quavivik.ocs.effect;

import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.widget.TextView;

import com.quavivik.ocs.animation.effect2.Effect;
import com.quavivik.ocs.animation.effect2.ScaleEffect;
import com.quavivik.ocs.effect.span.AlphaSpan;

public class TextAlphaEffect extends BaseEffect {
	private int mode;
	private int start,end;
	private CharSequence text;
	/**
	 * Clamped copy of start and end: negatives and overruns go to the text bounds, and an empty
	 * range covers the whole text. The raw start and end are kept for matches.
	 */
	private int spanStart, spanEnd;
	
	public TextAlphaEffect(TextView view,int mode, int start, int end) {
		super(view);
		this.text = view.getText();		
		this.startAlpha = view.getAlpha();
		this.mode = mode;
		this.start = start;
		this.end = end;
		this.spanStart = start < 0 ? 0 : start;
		this.spanEnd = (end < 0 || end > text.length()) ? text.length() : end;
		if (this.spanStart >= this.spanEnd) {
			this.spanStart = 0;
			this.spanEnd = text.length();
		}
	}

	@Override
	public void reset() {
		if(this.state==STATE_BEGIN) {
			return;
		}
		super.reset();
		Log.d("-----", view.toString()+this.toString()+"--reset");
		// Restored at once on the main thread; from any other thread it is posted to the view's
		// thread.
		Runnable restore = new Runnable() {
			@Override
			public void run() {
				((TextView)view).setText(text);
				setPercent(0);
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) restore.run();
		else view.post(restore);
	}

	@Override
	public void setPercent(float p) {
		if(lastPercent == p) {
			return;
		}
		super.setPercent(p);
		int alpha = alphaForPercent(lastPercent);
		setAlphaValue(alpha);
		Log.d("-----", view.toString()+this.toString()+"--setPercent:"+p);
	}
	
	public void setAlphaValue(int alpha){
		applyAlphaSpan(alpha);
	}
	
	private void applyAlphaSpan(int alpha){
		// Each call starts from the saved text, so spans from earlier calls are not kept.
		CharSequence text = this.text.subSequence(0, this.text.length());
		SpannableString spannable = new SpannableString(text);
		AlphaSpan alphaSpan = new AlphaSpan(alpha);
		spannable.setSpan(alphaSpan,spanStart,spanEnd,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		if(text!=null){
			((TextView)view).setText(spannable);				
		}		
	}
	
	private int alphaForPercent(float p){
		int alpha = 0;
		if(mode==1){
			// Example: start alpha 1.0 at p 0.5 gives (int) 127.5 = 127. In mode 6, p 0.75 gives 1
			// - 0.5 = 0.5, so also 127. Any other mode yields 0.
			alpha = (int) (startAlpha*p*255);
		}else if(mode==2){
			alpha = (int) (startAlpha*(1-p)*255);
		}else if(mode==6){
			float a = 0.0f;
			if(p<=0.5){
				a = startAlpha*(1-p*2);				
			}else{
				a = 1 - (1-p)*2;
			}
			alpha = (int) (a*255);
		}
		return alpha;
	}

	@Override
	public int getEffectType() {
		return 13;
	}

	@Override
	public boolean matches(Effect effect) {
		ScaleEffect scaleEffect = (ScaleEffect)effect;
		return mode == scaleEffect.value && start == scaleEffect.startValue && end == scaleEffect.endValue;
	}

}
