/*
 * Pairs an item type string with a value that carries either text or a URL. The linked constant
 * class lists the type strings for question, option and solution items, but the constructor
 * accepts any value.
 */
package com.quavivik.ocs.player.djinni;

/**question item element*/
public final class QuestionItemElementInfo {
    /*package*/ final String mType;
    /*package*/ final String mContentOrUrl;

    public QuestionItemElementInfo(
            String typeParam
            ,String contentOrUrlParam
    ) {
        this.mType = typeParam;
        this.mContentOrUrl = contentOrUrlParam;
    }

    /**
     * {@link QuestionItemTypeName}
     */
    public String getType() {
        return mType;
    }

    public String getContentOrUrl() {
        return mContentOrUrl;
    }

    @Override
    public String toString() {
        return "QuestionItemElementInfo{" +
                "mType=" + mType +
                ",mContentOrUrl=" + mContentOrUrl +
        "}";
    }
}
