/*
 * Read-only view of playback scale, rate, volume and buffered percentage.
 */
package com.quavivik.ocs.playv5.media;

public interface PlaybackStats {
    double getScale();
    double getRate();
    double getVolume();
    int getBufferedPercent();
}
