/*
 * Describes one time window, from start to end, during which a primary resource has a fixed
 * visible flag and a fixed fullscreen flag. The four values are primitives copied in, so unlike
 * the classes that hold lists, nothing here is shared with the caller. No check ties the end time
 * to the start time.
 */
package com.quavivik.ocs.player.djinni;

/**primary resource controller*/
public final class PrimaryResController {
    /*package*/ final double mStartTime;
    /*package*/ final double mEndTime;
    /*package*/ final boolean mVisible;
    /*package*/ final boolean mFullscreen;

    public PrimaryResController(
            double startTimeParam
            ,double endTimeParam
            ,boolean visibleParam
            ,boolean fullscreenParam
    ) {
        this.mStartTime = startTimeParam;
        this.mEndTime = endTimeParam;
        this.mVisible = visibleParam;
        this.mFullscreen = fullscreenParam;
    }

    public double getStartTime() {
        return mStartTime;
    }

    public double getEndTime() {
        return mEndTime;
    }

    public boolean getVisible() {
        return mVisible;
    }

    public boolean getFullscreen() {
        return mFullscreen;
    }

    @Override
    public String toString() {
        return "PrimaryResController{" +
                "mStartTime=" + mStartTime +
                ",mEndTime=" + mEndTime +
                ",mVisible=" + mVisible +
                ",mFullscreen=" + mFullscreen +
        "}";
    }
}
