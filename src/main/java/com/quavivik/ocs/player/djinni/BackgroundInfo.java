/*
 * Immutable pair of a background URL and a colour string, both stored as given and read back
 * through getters. The colour stays raw text and is never parsed here, and a null in either field
 * prints as "null" in toString.
 */
package com.quavivik.ocs.player.djinni;

/**
 * 背景信息
 */
public final class BackgroundInfo {
    
    /*package*/ final String mUrl;
    
    /*package*/ final String mColor;

    public BackgroundInfo(String Url,
                          String Color) {
        this.mUrl = Url;
        this.mColor = Color;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getColor() {
        return mColor;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("BackgroundInfo");
        sb.append("{mUrl=").append(mUrl);
        sb.append(",mColor=").append(mColor);
        sb.append("}");
        return sb.toString();
    }
}
