/*
 * Holds one trigger action as an immutable value: an action type plus nine parameters, all set
 * once by the constructor and exposed through getters and toString.
 */
package com.quavivik.ocs.player.djinni;

public final class TriggerAction {

    /*package*/ final TriggerActionType mActionType;

    /*package*/ final String mTargetId;

    /*package*/ final String mUrl;

    /*package*/ final String mEffectId;

    /*package*/ final boolean mVisible;

    /*package*/ final int mPageNumber;

    /*package*/ final int mPlayType;

    /*package*/ final String mRes;

    /*package*/ final String mStoryId;

    /*package*/ final String mPageId;

    /**
     * No argument is checked or copied; null strings are stored as they are and appear as "null"
     * in toString.
     */
    public TriggerAction(
            TriggerActionType actionType,
            String targetId,
            String url,
            String effectId,
            boolean visible,
            int pageNumber,
            int playType,
            String res,
            String storyId,
            String pageId) {
        this.mActionType = actionType;
        this.mTargetId = targetId;
        this.mUrl = url;
        this.mEffectId = effectId;
        this.mVisible = visible;
        this.mPageNumber = pageNumber;
        this.mPlayType = playType;
        this.mRes = res;
        this.mStoryId = storyId;
        this.mPageId = pageId;
    }

    public TriggerActionType getActionType() {
        return mActionType;
    }

    public String getTargetId() {
        return mTargetId;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getEffectId() {
        return mEffectId;
    }

    /**
     * This boolean getter uses the get prefix, not is, so callers look for getVisible.
     */
    public boolean getVisible() {
        return mVisible;
    }

    public int getPageNumber() {
        return mPageNumber;
    }

    public int getPlayType() {
        return mPlayType;
    }

    public String getRes() {
        return mRes;
    }

    public String getStoryId() {
        return mStoryId;
    }

    public String getPageId() {
        return mPageId;
    }

    @Override
    public String toString() {
        // Fields are joined with commas and no spaces, in constructor order, e.g.
        // TriggerAction{mActionType=OPEN_URL,mTargetId=null,...}.
        return "TriggerAction{" +
                "mActionType=" + mActionType + "," +
                "mTargetId=" + mTargetId + "," +
                "mUrl=" + mUrl + "," +
                "mEffectId=" + mEffectId + "," +
                "mVisible=" + mVisible + "," +
                "mPageNumber=" + mPageNumber + "," +
                "mPlayType=" + mPlayType + "," +
                "mRes=" + mRes + "," +
                "mStoryId=" + mStoryId + "," +
                "mPageId=" + mPageId +
        "}";
    }

}
