/*
 * Immutable text-animation settings: a mode, a letter range given by start and end indexes, and
 * two colours kept as strings. They are built once in the constructor, read through getters, and
 * nested inside EffectInfo as its text info.
 */
package com.quavivik.ocs.player.djinni;

/**
 * 文字动画
 */
public final class EffectTextEffectInfo {
    
    /*package*/ final EffectTextTypeMode mMode;
    
    /*package*/ final int mStartLetter;
    
    /*package*/ final int mEndLetter;
    
    /*package*/ final String mChangedColor;
    
    /*package*/ final String mBackgroundColor;

    /**
     * StartLetter and EndLetter are stored unchecked, so a negative value or an end before the
     * start is kept. Whether the range includes EndLetter is not fixed by this class.
     */
    public EffectTextEffectInfo(/*EffectTextTypeMode*/EffectTextTypeMode Mode,
                                int StartLetter,
                                int EndLetter,
                                String ChangedColor,
                                String BackgroundColor) {
        this.mMode = Mode;
        this.mStartLetter = StartLetter;
        this.mEndLetter = EndLetter;
        // Both colours pass through as raw strings without parsing.
        this.mChangedColor = ChangedColor;
        this.mBackgroundColor = BackgroundColor;
    }

    /*EffectTextTypeMode*/
    public EffectTextTypeMode getMode() {
        return mMode;
    }

    public int getStartLetter() {
        return mStartLetter;
    }

    public int getEndLetter() {
        return mEndLetter;
    }

    public String getChangedColor() {
        return mChangedColor;
    }

    public String getBackgroundColor() {
        return mBackgroundColor;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("EffectTextEffectInfo");
        sb.append("{mMode=").append(mMode);
        sb.append(",mStartLetter=").append(mStartLetter);
        sb.append(",mEndLetter=").append(mEndLetter);
        sb.append(",mChangedColor=").append(mChangedColor);
        sb.append(",mBackgroundColor=").append(mBackgroundColor);
        sb.append("}");
        return sb.toString();
    }
}
