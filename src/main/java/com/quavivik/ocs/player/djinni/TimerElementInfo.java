/*
 * Holds a timer's stop timestamp, countdown length and autoplay flag as primitives copied in at
 * construction. Nothing checks that the countdown is positive or relates it to the stop timestamp;
 * both are plain doubles read back unchanged.
 */
package com.quavivik.ocs.player.djinni;

/**timer element*/
public final class TimerElementInfo {
    /*package*/ final double mStopTimestamp;
    /*package*/ final double mCountDown;
    /*package*/ final boolean mIsAutoPlay;

    public TimerElementInfo(
            double stopTimestampParam
            ,double countDownParam
            ,boolean isAutoPlayParam
    ) {
        this.mStopTimestamp = stopTimestampParam;
        this.mCountDown = countDownParam;
        this.mIsAutoPlay = isAutoPlayParam;
    }

    public double getStopTimestamp() {
        return mStopTimestamp;
    }

    public double getCountDown() {
        return mCountDown;
    }

    public boolean getIsAutoPlay() {
        return mIsAutoPlay;
    }

    @Override
    public String toString() {
        return "TimerElementInfo{" +
                "mStopTimestamp=" + mStopTimestamp +
                ",mCountDown=" + mCountDown +
                ",mIsAutoPlay=" + mIsAutoPlay +
        "}";
    }
}
