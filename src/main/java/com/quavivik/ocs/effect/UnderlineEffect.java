/*
 * Grows an underline from the start of a clamped range of a TextView's text toward its end as
 * progress rises, rebuilding each time from the text saved at construction. Reset restores that
 * text and the start alpha on the view's thread.
 */
package com.quavivik.ocs.effect;

import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.widget.TextView;

import com.quavivik.ocs.animation.effect2.Effect;
import com.quavivik.ocs.animation.effect2.PositionEffect;

public class UnderlineEffect extends BaseEffect {
	private final CharSequence text;
	private int start,end;
	private int spanStart,spanEnd;
	
	public UnderlineEffect(TextView view,int start,int end) {
		super(view);
		text = view.getText();
		this.start = start;
		this.end = end;
		// A negative start becomes 0, an end below 0 or past the text becomes its length, and an
		// empty or inverted range covers the whole text. The raw start and end are kept for
		// matches.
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
		Log.d("OCSAnimation", "UnderlineEffect reset !!!");
		// Restored at once on the main thread; from any other thread it is posted to the view's
		// thread.
		Runnable restore = new Runnable() {
			@Override
			public void run() {
				((TextView)view).setText(text);
				view.setAlpha(startAlpha);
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
		int start = this.spanStart;
		// Example: range 2..12 at p 0.5 gives end 2 + 5 = 7; at p 0 the span is empty.
		int end = start + (int) ((this.spanEnd - start) * p);
		applyUnderline(start, end);
		view.setAlpha(startAlpha);
	}
	
	private void applyUnderline(int start,int end){
		CharSequence text = this.text.subSequence(0, this.text.length());
		SpannableString spannable = new SpannableString(text);
		UnderlineSpan underlineSpan = new UnderlineSpan();
		spannable.setSpan(underlineSpan,start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		if(text!=null){
			((TextView)view).setText(spannable);			
		}		
	}

	@Override
	public int getEffectType() {
		return 10;
	}
	
	/**
	 * These return the clamped range, not the raw values given to the constructor.
	 */
	public int getStart(){
		return this.spanStart;
	}
	
	public int getEnd(){
		return this.spanEnd;
	}

	@Override
	public boolean matches(Effect effect) {
		PositionEffect positionEffect = (PositionEffect) effect;
		return start == positionEffect.startValue && end == positionEffect.endValue;
	}

}
