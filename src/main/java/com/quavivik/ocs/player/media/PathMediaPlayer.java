/*
 * Plays audio from a path with a single Android MediaPlayer, which is prepared synchronously as
 * soon as it is created. play restarts from the beginning if the player is already playing and
 * otherwise starts from the current position. restart reloads the stored path, and this is how a
 * path given to setPath takes effect. After release the player is null, and play or restart
 * recreate it through init; the error callback also calls init. Completion is reported to an
 * ElementContainer.ActionListener as onReady.
 */
package com.quavivik.ocs.player.media;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.quavivik.ocs.player.ui.ele.ElementContainer;

import java.io.IOException;

public class PathMediaPlayer implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnErrorListener {

    private MediaPlayer mediaPlayer;
    private String path;
    private ElementContainer.ActionListener listener;

    public PathMediaPlayer(String path) {
        this.path = path;
        init();
    }

    /**
     * Builds a new MediaPlayer, registers this object for completion, error and buffering events,
     * and prepares the stored path; the constructor, play, restart and onError all use it.
     */
    private void init() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        prepareSource();
    }

    /**
     * 更改数据源，调用restart方法后才会播放新的音频
     *
     * @param path
     */
    public void setPath(String path) {
        this.path = path;
    }

    public void play() {
        if(mediaPlayer!=null){
            // A running player is stopped and reset to idle, so it must receive the source and be
            // prepared again before start; a paused or finished player is started as it is.
            if(mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                prepareSource();
            }
        }else {
            // Recreates the player after release has dropped it.
            init();
        }
        mediaPlayer.start();
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * 注销player
     */
    public void release() {
        if (mediaPlayer != null) {
            try {
                // reset returns the player to idle before release; if either call throws, the
                // exception is printed and mediaPlayer keeps its old reference.
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer=null;
            } catch (Exception e) {
               e.printStackTrace();
            }
        }
    }

    private void prepareSource() {
        try {
            // setDataSource needs the idle state, which a new player from init and a player after
            // reset both have.
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
        } catch (IOException e) {
        	e.printStackTrace();
        }
    }

    /**
     * 重新加载当前数据源并开始播放
     */
    public void restart() {
        // Every exception, including one from start, is swallowed without logging.
        try {
            if (mediaPlayer != null) {
                // reset discards the old source so that the current path, possibly changed by
                // setPath, is loaded.
                mediaPlayer.reset();
                prepareSource();
            } else {
                init();
            }
            mediaPlayer.start();
        } catch (Exception e) {
        }
    }

    public void seekTo(int msec) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(msec);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getCurrentPosition() {
        int duration = 0;
        try {
            if (mediaPlayer != null) {
                duration = mediaPlayer.getCurrentPosition();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    public int getDuration() {
        int duration = 0;
        try {
            if (mediaPlayer != null) {
                duration = mediaPlayer.getDuration();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    public boolean isPlaying(){
        return mediaPlayer!=null?mediaPlayer.isPlaying():false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if(listener!=null){
            // The listener may be null, in which case completion goes unreported.
            listener.onReady();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Creates a new player from the stored path; returning true marks the error as handled, so
        // MediaPlayer does not also call onCompletion.
        init();
        return true;
    }

    public void setListener(ElementContainer.ActionListener listener) {
        this.listener = listener;
    }
}
