/*
 * Holds two int values for border and shadow, copied in at construction. The code sets no unit or
 * range, so zero or negative numbers pass through unchanged.
 */
package com.quavivik.ocs.player.djinni;

/**style info*/
public final class StyleInfo {
    /*package*/ final int mBorder;
    /*package*/ final int mShadow;

    public StyleInfo(
            int borderParam
            ,int shadowParam
    ) {
        this.mBorder = borderParam;
        this.mShadow = shadowParam;
    }

    public int getBorder() {
        return mBorder;
    }

    public int getShadow() {
        return mShadow;
    }

    @Override
    public String toString() {
        return "StyleInfo{" +
                "mBorder=" + mBorder +
                ",mShadow=" + mShadow +
        "}";
    }
}
