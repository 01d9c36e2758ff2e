/*
 * Reveals a TextView's saved text from the left as progress grows, hiding the remainder under a
 * zero-alpha span. It counts by characters, or by whole space-separated words when type is 1.
 */
package com.quavivik.ocs.effect;

import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.widget.TextView;

import com.quavivik.ocs.animation.effect2.DelayEffect;
import com.quavivik.ocs.animation.effect2.Effect;
import com.quavivik.ocs.effect.span.AlphaSpan;

public class TypeEffect extends BaseEffect {		
	private CharSequence text;
	private String[] words;
	private int wordCount;
	private int length;
	private int type;
	
	/**
	 * This constructor leaves type at 0, so only character mode is used.
	 */
	public TypeEffect(TextView view){
		super(view);
		this.text = view.getText();
		this.length = text.length();
	}
	
	public TypeEffect(TextView view,int type) {
		this(view);		
		this.type = type;
		if(this.type==1){
			words = text.toString().split(" ");
			wordCount = words.length;			
		}		
	}
	
	@Override
	public void reset() {
		if(state!=STATE_BEGIN){
			super.reset();
			Log.d("OCSAnimation", "TypeEffect reset !!!");
			((TextView)view).setText(text);
			view.setAlpha(startAlpha);
		}
	}

	@Override
	public void setPercent(float p) {
		if(lastPercent==p) return;
		super.setPercent(p);
		// Character mode example: a length of 8 at p 0.5 shows 4 characters. In word mode this
		// value is replaced below.
		int length = (int) (this.length*p);
		if(type==1){
			//按单词显示
			int count = (int) (wordCount * p);
			StringBuilder sb = new StringBuilder();
			for(int i=0;i<count;++i){
				sb.append(words[i]);
				if(i!=count-1){
					sb.append(" ");
				}
			}
			length = sb.length();
		}
		applyCut(length);
		view.setAlpha(startAlpha);
	}
	
	private void applyCut(int length){
		SpannableString spannable = new SpannableString(text);				
		AlphaSpan alphaSpan = new AlphaSpan(0);
		spannable.setSpan(alphaSpan,length,this.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		((TextView)view).setText(spannable);		
	}

	@Override
	public int getEffectType() {
		return 9;
	}

	@Override
	public boolean matches(Effect effect) {
		DelayEffect e = (DelayEffect) effect;
		return this.type == e.value;
	}

}
