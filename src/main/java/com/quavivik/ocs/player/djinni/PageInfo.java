/*
 * Describes one page: its id, type, number and title, a time window from start to end, background,
 * screen and style, one list per element kind, and a single question element. The extend map holds
 * further PageInfo lists under string keys, so a page can carry whole nested trees of sub-pages.
 * Every value is stored as passed, with no checks or copies, and the getters return the same
 * objects.
 */
package com.quavivik.ocs.player.djinni;

import java.util.ArrayList;
import java.util.HashMap;

/**page information*/
public final class PageInfo {
    /*package*/ final String mPageId;
    /*package*/ final PageType mType;
    /*package*/ final int mPageNumber;
    /*package*/ final String mTitle;
    /*package*/ final BackgroundInfo mBackground;
    /*package*/ final double mStartTime;
    /*package*/ final double mEndTime;
    /*package*/ final String mWhiteboardUrl;
    /*package*/ final ScreenInfo mScreen;
    /*package*/ final ArrayList<TxtElementInfo> mTxtElementListInfo;
    /*package*/ final ArrayList<ImageElementInfo> mImageElementListInfo;
    /*package*/ final ArrayList<AudioElementInfo> mAudioElementListInfo;
    /*package*/ final ArrayList<VideoElementInfo> mVideoElementListInfo;
    /*package*/ final ArrayList<GroupElementInfo> mGroupElementListInfo;
    /*package*/ final ArrayList<TimerElementInfo> mTimerListInfo;
    /*package*/ final QuestionElementInfo mQuestionEleInfo;
    /*package*/ final ArrayList<LayoutAttributes> mElementAttributesListInfo;
    /*package*/ final HashMap<String, ArrayList<PageInfo>> mExtendPageMapInfo;
    /*package*/ final LayoutAttributes mStyle;

    /**
     * Parameters arrive in field order. Nothing compares start and end time, checks the page
     * number or rejects null lists, so each of those rules rests on whoever builds the page.
     */
    public PageInfo(
            String pageIdParam
            ,PageType typeParam
            ,int pageNumberParam
            ,String titleParam
            ,BackgroundInfo backgroundParam
            ,double startTimeParam
            ,double endTimeParam
            ,String whiteboardUrlParam
            ,ScreenInfo screenParam
            ,ArrayList<TxtElementInfo> txtElementListInfoParam
            ,ArrayList<ImageElementInfo> imageElementListInfoParam
            ,ArrayList<AudioElementInfo> audioElementListInfoParam
            ,ArrayList<VideoElementInfo> videoElementListInfoParam
            ,ArrayList<GroupElementInfo> groupElementListInfoParam
            ,ArrayList<TimerElementInfo> timerListInfoParam
            ,QuestionElementInfo questionEleInfoParam
            ,ArrayList<LayoutAttributes> elementAttributesListInfoParam
            ,HashMap<String, ArrayList<PageInfo>> extendPageMapInfoParam
            ,LayoutAttributes styleParam
    ) {
        this.mPageId = pageIdParam;
        this.mType = typeParam;
        this.mPageNumber = pageNumberParam;
        this.mTitle = titleParam;
        this.mBackground = backgroundParam;
        // Start and end are doubles kept as given, so a window whose end is below its start is
        // accepted as is.
        this.mStartTime = startTimeParam;
        this.mEndTime = endTimeParam;
        this.mWhiteboardUrl = whiteboardUrlParam;
        this.mScreen = screenParam;
        this.mTxtElementListInfo = txtElementListInfoParam;
        this.mImageElementListInfo = imageElementListInfoParam;
        this.mAudioElementListInfo = audioElementListInfoParam;
        this.mVideoElementListInfo = videoElementListInfoParam;
        this.mGroupElementListInfo = groupElementListInfoParam;
        this.mTimerListInfo = timerListInfoParam;
        // Only one question element is kept per page, unlike the element kinds above, which come
        // as lists; nothing stops it being null.
        this.mQuestionEleInfo = questionEleInfoParam;
        this.mElementAttributesListInfo = elementAttributesListInfoParam;
        // Keeping the caller's map means pages added to it after construction are visible here
        // too.
        this.mExtendPageMapInfo = extendPageMapInfoParam;
        this.mStyle = styleParam;
    }

    public String getPageId() {
        return mPageId;
    }

    /**
     * {@link PageTypeName}
     */
    public PageType getType() {
        // Returns the stored page type object; the linked class lists short codes, 0 for normal
        // and 100 to 104 for the other kinds, and no conversion happens here.
        return mType;
    }

    public int getPageNumber() {
        return mPageNumber;
    }

    public String getTitle() {
        return mTitle;
    }

    public BackgroundInfo getBackground() {
        return mBackground;
    }

    public double getStartTime() {
        return mStartTime;
    }

    public double getEndTime() {
        return mEndTime;
    }

    public String getWhiteboardUrl() {
        return mWhiteboardUrl;
    }

    public ScreenInfo getScreen() {
        return mScreen;
    }

    public ArrayList<TxtElementInfo> getTxtElementListInfo() {
        // Each element-list getter returns the live list, so a caller that sorts or filters it in
        // place changes the page for everyone holding it.
        return mTxtElementListInfo;
    }

    public ArrayList<ImageElementInfo> getImageElementListInfo() {
        return mImageElementListInfo;
    }

    public ArrayList<AudioElementInfo> getAudioElementListInfo() {
        return mAudioElementListInfo;
    }

    public ArrayList<VideoElementInfo> getVideoElementListInfo() {
        return mVideoElementListInfo;
    }

    public ArrayList<GroupElementInfo> getGroupElementListInfo() {
        return mGroupElementListInfo;
    }

    public ArrayList<TimerElementInfo> getTimerListInfo() {
        return mTimerListInfo;
    }

    public QuestionElementInfo getQuestionEleInfo() {
        return mQuestionEleInfo;
    }

    public ArrayList<LayoutAttributes> getElementAttributesListInfo() {
        return mElementAttributesListInfo;
    }

    public HashMap<String, ArrayList<PageInfo>> getExtendPageMapInfo() {
        // Each value is a list of further pages that may carry extend maps of their own, so
        // visiting every page of a lesson needs recursion through this map.
        return mExtendPageMapInfo;
    }

    public LayoutAttributes getStyle() {
        return mStyle;
    }

    @Override
    public String toString() {
        // Every extend page is printed in full through its own toString, so a page with deep
        // extend trees yields a long string.
        return "PageInfo{" +
                "mPageId=" + mPageId +
                ",mType=" + mType +
                ",mPageNumber=" + mPageNumber +
                ",mTitle=" + mTitle +
                ",mBackground=" + mBackground +
                ",mStartTime=" + mStartTime +
                ",mEndTime=" + mEndTime +
                ",mWhiteboardUrl=" + mWhiteboardUrl +
                ",mScreen=" + mScreen +
                ",mTxtElementListInfo=" + mTxtElementListInfo +
                ",mImageElementListInfo=" + mImageElementListInfo +
                ",mAudioElementListInfo=" + mAudioElementListInfo +
                ",mVideoElementListInfo=" + mVideoElementListInfo +
                ",mGroupElementListInfo=" + mGroupElementListInfo +
                ",mTimerListInfo=" + mTimerListInfo +
                ",mQuestionEleInfo=" + mQuestionEleInfo +
                ",mElementAttributesListInfo=" + mElementAttributesListInfo +
                ",mExtendPageMapInfo=" + mExtendPageMapInfo +
                ",mStyle=" + mStyle +
        "}";
    }
}
