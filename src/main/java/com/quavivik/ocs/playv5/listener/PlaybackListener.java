/*
 * Receives playback start, stop and pause events, plus playing-state changes.
 */
package com.quavivik.ocs.playv5.listener;

/**
 * 播放状态回调，包括播放、停止、暂停、播放器播放状态改变
 */
public interface PlaybackListener {
    void onPlay();
    void onStop();
    void onPause();
    void onPlayingChanged(boolean b);
}
