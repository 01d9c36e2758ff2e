/*
 * Holds one lesson's parsed description as a set of final references: identity strings, the media
 * URL and total time, type tags, resource tables keyed by string, the page and chapter lists, and
 * a map of stories with the id of the one to start from. The constructor stores every argument as
 * given, with no checks or copies. The getters hand back those same objects, and toString prints
 * all seventeen fields by calling each value's own toString.
 */
package com.quavivik.ocs.player.djinni;

import java.util.ArrayList;
import java.util.HashMap;

/**课件数据结构*/
public final class LessonInfo {
    /*package*/ final String mClassId;
    /*package*/ final String mLessonId;
    /*package*/ final String mLessonName;
    /*package*/ final String mMediaUrl;
    /*package*/ final double mTotalTime;
    /*package*/ final MediaType mLessonMediaType;
    /*package*/ final int mClassType;
    /*package*/ final String mLaserpenUrl;
    /*package*/ final XmlVersion mLessonXmlVersion;
    /*package*/ final ArrayList<PrimaryRes> mPrimaryList;
    /*package*/ final ArrayList<FontInfo> mFontList;
    /*package*/ final HashMap<String, ResourceInfo> mResourceMap;
    /*package*/ final LayoutAttributes mStyle;
    /*package*/ final ArrayList<PageInfo> mPageList;
    /*package*/ final ArrayList<ChapterInfo> mChapterList;
    /*package*/ final HashMap<String, StoryInfo> mStoryInfoMap;
    /*package*/ final String mStartStoryId;

    /**
     * Arguments are taken in field order and none is checked, so any may be null; a null list or
     * map reaches callers unchanged through its getter.
     */
    public LessonInfo(
            String classIdParam
            ,String lessonIdParam
            ,String lessonNameParam
            ,String mediaUrlParam
            ,double totalTimeParam
            ,MediaType lessonMediaTypeParam
            ,int classTypeParam
            ,String laserpenUrlParam
            ,XmlVersion lessonXmlVersionParam
            ,ArrayList<PrimaryRes> primaryListParam
            ,ArrayList<FontInfo> fontListParam
            ,HashMap<String, ResourceInfo> resourceMapParam
            ,LayoutAttributes styleParam
            ,ArrayList<PageInfo> pageListParam
            ,ArrayList<ChapterInfo> chapterListParam
            ,HashMap<String, StoryInfo> storyInfoMapParam
            ,String startStoryIdParam
    ) {
        // Each assignment keeps the caller's object itself, so a list or map that the builder of
        // this lesson changes later also changes what the getters return.
        this.mClassId = classIdParam;
        this.mLessonId = lessonIdParam;
        this.mLessonName = lessonNameParam;
        this.mMediaUrl = mediaUrlParam;
        this.mTotalTime = totalTimeParam;
        this.mLessonMediaType = lessonMediaTypeParam;
        this.mClassType = classTypeParam;
        this.mLaserpenUrl = laserpenUrlParam;
        this.mLessonXmlVersion = lessonXmlVersionParam;
        this.mPrimaryList = primaryListParam;
        this.mFontList = fontListParam;
        this.mResourceMap = resourceMapParam;
        this.mStyle = styleParam;
        this.mPageList = pageListParam;
        this.mChapterList = chapterListParam;
        this.mStoryInfoMap = storyInfoMapParam;
        // The start story id is not checked against the keys of the story map, so looking it up
        // there can return null.
        this.mStartStoryId = startStoryIdParam;
    }

    public String getClassId() {
        return mClassId;
    }

    public String getLessonId() {
        return mLessonId;
    }

    public String getLessonName() {
        return mLessonName;
    }

    public String getMediaUrl() {
        return mMediaUrl;
    }

    public double getTotalTime() {
        return mTotalTime;
    }

    /**
     * {@link MediaTypeName}
     */
    public MediaType getLessonMediaType() {
        // Returns the stored media type object unchanged; the linked class only lists byte codes,
        // and no mapping to or from them happens here.
        return mLessonMediaType;
    }

    public int getClassType() {
        return mClassType;
    }

    public String getLaserpenUrl() {
        return mLaserpenUrl;
    }

    /**
     * {@link XmlVersionName}
     */
    public XmlVersion getLessonXmlVersion() {
        return mLessonXmlVersion;
    }

    public ArrayList<PrimaryRes> getPrimaryList() {
        // Returns the live list rather than a copy, so adding or removing items through it alters
        // this lesson for every other holder.
        return mPrimaryList;
    }

    public ArrayList<FontInfo> getFontList() {
        return mFontList;
    }

    public HashMap<String, ResourceInfo> getResourceMap() {
        // Keys are strings exactly as the builder supplied them; a key that is not present gives
        // null from the map.
        return mResourceMap;
    }

    public LayoutAttributes getStyle() {
        return mStyle;
    }

    public ArrayList<PageInfo> getPageList() {
        return mPageList;
    }

    public ArrayList<ChapterInfo> getChapterList() {
        return mChapterList;
    }

    public HashMap<String, StoryInfo> getStoryInfoMap() {
        return mStoryInfoMap;
    }

    public String getStartStoryId() {
        return mStartStoryId;
    }

    @Override
    public String toString() {
        // Builds one string by concatenation, and pages, stories and resources are rendered
        // through their own toString. The output therefore grows with the whole lesson tree, and
        // null fields appear as the text null.
        return "LessonInfo{" +
                "mClassId=" + mClassId +
                ",mLessonId=" + mLessonId +
                ",mLessonName=" + mLessonName +
                ",mMediaUrl=" + mMediaUrl +
                ",mTotalTime=" + mTotalTime +
                ",mLessonMediaType=" + mLessonMediaType +
                ",mClassType=" + mClassType +
                ",mLaserpenUrl=" + mLaserpenUrl +
                ",mLessonXmlVersion=" + mLessonXmlVersion +
                ",mPrimaryList=" + mPrimaryList +
                ",mFontList=" + mFontList +
                ",mResourceMap=" + mResourceMap +
                ",mStyle=" + mStyle +
                ",mPageList=" + mPageList +
                ",mChapterList=" + mChapterList +
                ",mStoryInfoMap=" + mStoryInfoMap +
                ",mStartStoryId=" + mStartStoryId +
        "}";
    }
}
