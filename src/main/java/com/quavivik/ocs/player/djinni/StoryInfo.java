/*
 * Groups a story id with its own primary resource list and page list, the same element types a
 * lesson holds at its top level. Both lists are kept as the caller's objects, so changes to them
 * show through the getters, and toString prints every page in full.
 */
package com.quavivik.ocs.player.djinni;

import java.util.ArrayList;

/**story information*/
public final class StoryInfo {
    /*package*/ final String mStoryId;
    /*package*/ final ArrayList<PrimaryRes> mPrimaryList;
    /*package*/ final ArrayList<PageInfo> mPageList;

    public StoryInfo(
            String storyIdParam
            ,ArrayList<PrimaryRes> primaryListParam
            ,ArrayList<PageInfo> pageListParam
    ) {
        this.mStoryId = storyIdParam;
        this.mPrimaryList = primaryListParam;
        this.mPageList = pageListParam;
    }

    public String getStoryId() {
        return mStoryId;
    }

    public ArrayList<PrimaryRes> getPrimaryList() {
        return mPrimaryList;
    }

    public ArrayList<PageInfo> getPageList() {
        return mPageList;
    }

    @Override
    public String toString() {
        return "StoryInfo{" +
                "mStoryId=" + mStoryId +
                ",mPrimaryList=" + mPrimaryList +
                ",mPageList=" + mPageList +
        "}";
    }
}
