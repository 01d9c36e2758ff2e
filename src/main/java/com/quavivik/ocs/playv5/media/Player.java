/*
 * Defines the playback contract the player code uses, independent of the engine: lifecycle,
 * seeking and timing, data sources given as a path or as multiple URL items, video output and
 * size, a single event listener, and engine configuration.
 */
package com.quavivik.ocs.playv5.media;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.quavivik.ocs.playv5.listener.MediaListener;

import java.util.List;

import tv.danmaku.ijk.media.player.HJMSUrlItem;

public interface Player {

    void start();

    void stop();

    void pause();

    void reset();

    void prepare();

    void prepareAsync();

    void release();

    boolean isPlaying();

    /**
     * The target is in milliseconds.
     */
    void seekTo(int msec);

    /**
     * Failures are expected to come back through the listener, since neither method declares an
     * exception.
     */
    void setDataSource(String path);

    /**
     * 多url支持
     * */
    void setUrlItems(List<HJMSUrlItem> hjmsUrlItems, long videoId);


    int getCurrentPosition();

    int getDuration();

    void setSpeed(float speed);

    void setSurface(Surface surface);

    void setDisplay(SurfaceHolder display);

    void setListener(MediaListener mediaListener);

    int getVideoWidth();

    int getVideoHeight();

    void configure(OCSPlayerConfig config);
}
