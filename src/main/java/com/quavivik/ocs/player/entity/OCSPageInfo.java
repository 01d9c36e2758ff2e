/*
 * A mutable record whose no-argument constructor leaves all three fields at 0 for the caller to
 * fill in.
 */
package com.quavivik.ocs.player.entity;

/**
 * A page of the lesson on the play time line: its index and its start and end in milliseconds.
 */
public class OCSPageInfo {

    public int index;

    public int startTime;

    public int endTime;

    public OCSPageInfo() {
    }

    public OCSPageInfo(int index, int startTime, int endTime) {
        this.index = index;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
