/*
 * Immutable holder for one element with nine values: an int id, byte type and font codes, draw and
 * erase times as doubles, a points string, an int color, a double pen value and a text string.
 */
package com.quavivik.ocs.player.djinni;

public final class WbElementInfo {

    /*package*/ final int mId;

    /*package*/ final byte mType;

    /*package*/ final double mDrawTime;

    /*package*/ final double mEraseTime;

    /*package*/ final String mPoints;

    /*package*/ final int mColor;

    /*package*/ final double mPen;

    /*package*/ final String mText;

    /*package*/ final byte mFont;

    /**
     * No ranges are checked, and byte parameters accept only -128 to 127, so a caller with a
     * larger int code must cast, which wraps: (byte) 200 becomes -56.
     */
    public WbElementInfo(
            int id,
            byte type,
            double drawTime,
            double eraseTime,
            String points,
            int color,
            double pen,
            String text,
            byte font) {
        this.mId = id;
        this.mType = type;
        this.mDrawTime = drawTime;
        this.mEraseTime = eraseTime;
        this.mPoints = points;
        this.mColor = color;
        this.mPen = pen;
        this.mText = text;
        this.mFont = font;
    }

    public int getId() {
        return mId;
    }

    public byte getType() {
        return mType;
    }

    public double getDrawTime() {
        return mDrawTime;
    }

    public double getEraseTime() {
        return mEraseTime;
    }

    public String getPoints() {
        return mPoints;
    }

    public int getColor() {
        return mColor;
    }

    public double getPen() {
        return mPen;
    }

    public String getText() {
        return mText;
    }

    public byte getFont() {
        return mFont;
    }

    @Override
    public String toString() {
        // mType and mFont print as signed decimals and mColor as a plain signed int, not hex, so a
        // color of 0xFFFF0000 prints as -65536; doubles print like 1.5 or 0.0.
        return "WbElementInfo{" +
                "mId=" + mId + "," +
                "mType=" + mType + "," +
                "mDrawTime=" + mDrawTime + "," +
                "mEraseTime=" + mEraseTime + "," +
                "mPoints=" + mPoints + "," +
                "mColor=" + mColor + "," +
                "mPen=" + mPen + "," +
                "mText=" + mText + "," +
                "mFont=" + mFont +
        "}";
    }

}
