/*
 * Plain value holder with public mutable fields; the constructor copies its three arguments
 * without checks.
 */
package com.quavivik.ocs.playv5.model;

/**
 * One visited story of a lesson: its id, the page and the play position (ms) it was left at. Kept
 * in the play data (OCSUserPlayDataDto) as JSON.
 */
public class StoryHistory {
    public String storyId;
    public int pageIndex;
    public long time;

    public StoryHistory(String storyId, int pageIndex, long time) {
        this.storyId = storyId;
        this.pageIndex = pageIndex;
        this.time = time;
    }
}
