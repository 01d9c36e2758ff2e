/*
 * Abstract audio playback contract that AudioDecPlayer and SurfaceAudioPlayer implement; both
 * subclasses invoke the stored CompletionCallback when playback finishes.
 */
package com.quavivik.ocs.player.media;

import android.view.SurfaceView;

public abstract class AudioPlayer {
    /**
     * Stored by setCompletionListener and read by subclasses when playback ends; it may be null,
     * so they check it before use.
     */
    protected CompletionCallback listener;
    public abstract SurfaceView getSurfaceView();

    public void setCompletionListener(CompletionCallback listener) {
        this.listener = listener;
    }
    
    public interface CompletionCallback {
        public void onCompleted();
    }

    public abstract void play();
    public abstract void pause();
    public abstract void seekTo(int pos);
    public abstract int getCurrentPosition();
    public abstract int getDuration();
    public abstract boolean isPlaying();
    public abstract void setDataSource(String src);
    public abstract void release();
    public abstract boolean isCompleted();
}
