/*
 * Immutable holder for a text element's content, an isScroll flag and an extendPageId, filled once
 * by the constructor and read through getters.
 */
package com.quavivik.ocs.player.djinni;

public final class TxtElementInfo {

    /*package*/ final String mContent;

    /*package*/ final boolean mIsScroll;

    /*package*/ final String mExtendPageId;

    public TxtElementInfo(
            String content,
            boolean isScroll,
            String extendPageId) {
        this.mContent = content;
        this.mIsScroll = isScroll;
        this.mExtendPageId = extendPageId;
    }

    public String getContent() {
        return mContent;
    }

    public boolean getIsScroll() {
        return mIsScroll;
    }

    public String getExtendPageId() {
        return mExtendPageId;
    }

    @Override
    public String toString() {
        // The content is printed whole, with no escaping or truncation, so a long text gives an
        // equally long result.
        return "TxtElementInfo{" +
                "mContent=" + mContent + "," +
                "mIsScroll=" + mIsScroll + "," +
                "mExtendPageId=" + mExtendPageId +
        "}";
    }

}
