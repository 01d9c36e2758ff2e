/*
 * A character span that sets the text paint's alpha to a stored value whenever the text is drawn.
 * It can be written to and rebuilt from a Parcel as a single int, through CREATOR.
 */
package com.quavivik.ocs.effect.span;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

/**
 * 透明度的span
 */
public class AlphaSpan extends CharacterStyle implements Parcelable, UpdateAppearance {
	
	private int alpha = 0;

	public AlphaSpan(int alpha) {
        this.alpha = alpha;
   }

	protected AlphaSpan(Parcel p) {
        this.alpha = p.readInt();
	}
	
	public int getAlpha() {
		return alpha;
	}
	
	public void setAlpha(int alpha){
		this.alpha = alpha;
	}
	
	@Override
	public void updateDrawState(TextPaint paramTextPaint) {
		// TextPaint.setAlpha takes 0 to 255, so the default of 0 draws fully transparent text.
		paramTextPaint.setAlpha(alpha);
	}
        
    public int describeContents() {
         return 0;
    }
    
    public void writeToParcel(Parcel dest, int flags) {
    	// Writes only alpha, which the Parcel constructor reads back in the same order.
    	dest.writeInt(this.alpha);
    }
    
    public static final Parcelable.Creator<AlphaSpan> CREATOR = new Parcelable.Creator<AlphaSpan>() {
         public AlphaSpan createFromParcel(Parcel in) {
        	 return new AlphaSpan(in);
         }

         public AlphaSpan[] newArray(int size) {
        	 return new AlphaSpan[size];
         }
    };
}
