/*
 * Immutable holder for one audio element's mode, URL and auto-flip flag. The constructor sets all
 * three once, the getters read them back, and toString renders them for logging.
 */
package com.quavivik.ocs.player.djinni;

/**
 * 音频元素
 */
public final class AudioElementInfo {
    
    /*package*/ final AudioType mMode;
    
    /*package*/ final String mUrl;
    
    /*package*/ final boolean mIsAutoFlip;

    /**
     * Arguments are stored as given with no null or format checks. A null Url stays null and
     * prints as "null" in toString.
     */
    public AudioElementInfo(/*AudioType*/AudioType Mode,
                            String Url,
                            boolean IsAutoFlip) {
        this.mMode = Mode;
        this.mUrl = Url;
        this.mIsAutoFlip = IsAutoFlip;
    }

    /*AudioType*/
    public AudioType getMode() {
        return mMode;
    }

    public String getUrl() {
        return mUrl;
    }

    public boolean getIsAutoFlip() {
        return mIsAutoFlip;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AudioElementInfo");
        sb.append("{mMode=").append(mMode);
        sb.append(",mUrl=").append(mUrl);
        sb.append(",mIsAutoFlip=").append(mIsAutoFlip);
        sb.append("}");
        return sb.toString();
    }
}
