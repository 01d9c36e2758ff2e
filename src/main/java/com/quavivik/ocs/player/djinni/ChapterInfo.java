/*
 * Immutable description of one chapter: its number, start and end times as doubles, its title and
 * the list of pages it holds. toString nests each page's own toString through the list's
 * formatting.
 */
package com.quavivik.ocs.player.djinni;

import java.util.ArrayList;

/**
 * 章节
 */
public final class ChapterInfo {
    
    /*package*/ final int mNumber;
    
    /*package*/ final double mStartTime;
    
    /*package*/ final double mEndTime;
    
    /*package*/ final String mTitle;
    
    /*package*/ final ArrayList<PageInfo> mPageList;

    /**
     * Nothing ties StartTime to EndTime, so an end earlier than the start is kept as is.
     */
    public ChapterInfo(int Number,
                       double StartTime,
                       double EndTime,
                       String Title,
                       ArrayList</*PageInfo*/PageInfo> PageList) {
        this.mNumber = Number;
        this.mStartTime = StartTime;
        this.mEndTime = EndTime;
        this.mTitle = Title;
        // The caller's list itself is stored, not a copy, and getPageList returns that same
        // reference. Adding or removing pages through either side changes this chapter even though
        // the field is final.
        this.mPageList = PageList;
    }

    public int getNumber() {
        return mNumber;
    }

    public double getStartTime() {
        return mStartTime;
    }

    public double getEndTime() {
        return mEndTime;
    }

    public String getTitle() {
        return mTitle;
    }

    /*PageInfo*/
    public ArrayList<PageInfo> getPageList() {
        return mPageList;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ChapterInfo");
        sb.append("{mNumber=").append(mNumber);
        sb.append(",mStartTime=").append(mStartTime);
        sb.append(",mEndTime=").append(mEndTime);
        sb.append(",mTitle=").append(mTitle);
        sb.append(",mPageList=").append(mPageList);
        sb.append("}");
        return sb.toString();
    }
}
