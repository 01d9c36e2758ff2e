/*
 * Plays a single URL with the system MediaPlayer, building a fresh player lazily in play or reload
 * and preparing it asynchronously. Two flags carry state across the asynchronous callbacks.
 * prepared is true only from onPrepared until completion, error, stop or release. cancelled
 * records a pause or stop that arrives before preparation finishes, so onPrepared rewinds to 0
 * instead of starting. Completion clears prepared and notifies the reset listener, and the next
 * play then rebuilds the player from scratch.
 */
package com.quavivik.ocs.playv5.media;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.quavivik.common.util.Logger;
import com.quavivik.ocs.playv5.ui.element.BaseElementView;

import java.io.IOException;

public class SimpleMediaPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {

    private MediaPlayer mPlayer;
    private String dataSource;
    /**
     * Gates getDuration, isPlaying and whether play rebuilds the player or just starts it.
     */
    private boolean prepared;
    /**
     * Set by pause, stop or pauseAndRewind, and consumed by onPrepared or onSeekComplete. play and
     * reload clear it.
     */
    private boolean cancelled;

    private BaseElementView.ResetListener completionListener;
    private BaseElementView.PlayRequestListener preparedListener;

    public SimpleMediaPlayer(String url) {
        dataSource = url;
    }

    /**
     * This object is registered for every event before openDataSource starts preparation, so
     * onPrepared cannot be missed.
     */
    private void createPlayer() {
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnBufferingUpdateListener(this);
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnSeekCompleteListener(this);

        openDataSource();
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void setDataSource(String url) {
        dataSource = url;
    }

    /**
     * Acts as a toggle. If not prepared, the player is rebuilt and started after preparation. If
     * prepared and playing, it stops and clears prepared, so the next call rebuilds. If prepared
     * and paused, start resumes.
     */
    public void play() {
        cancelled = false;

        if (!prepared) {
            release();
            createPlayer();
        } else {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
                prepared = false;
            } else {
                mPlayer.start();
            }
        }
    }

    public void pause() {
        if (mPlayer == null || !prepared) {
            // Before preparation finishes the pause is only recorded; onPrepared then rewinds
            // instead of starting.
            cancelled = true;
        } else {
            mPlayer.pause();
        }
    }

    public void stop() {
        if (mPlayer != null) {
            try {
                mPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        prepared = false;
        cancelled = true;
    }

    public void release() {
        if (mPlayer != null) {
            try {
                mPlayer.reset();
                mPlayer.release();
                mPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        prepared = false;
    }

    /**
     * Only IOException is caught. On failure no onPrepared follows, and prepared stays false.
     */
    private void openDataSource() {
        try {
            mPlayer.setDataSource(dataSource);
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any exception from reset or setDataSource is swallowed, so a failed reload just leaves
     * prepared false.
     */
    public void reload() {
        // Cleared first so that getDuration and isPlaying report nothing until the new preparation
        // completes. Like play(), a reload asks for playback, so an earlier pause no longer holds.
        prepared = false;
        cancelled = false;

        try {
            if (mPlayer == null) {
                createPlayer();
            } else {
                // reset returns the player to the idle state, which is required before
                // setDataSource will accept a new source.
                mPlayer.reset();
                openDataSource();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Before preparation only the request is recorded. onPrepared then seeks to 0 and does not
     * start.
     */
    public void pauseAndRewind() {
        if (mPlayer == null || !prepared) {
            cancelled = true;
        } else {
            mPlayer.pause();
            mPlayer.seekTo(0);
        }
    }

    public void seekTo(int pos) {
        try {
            if (mPlayer != null) {
                mPlayer.seekTo(pos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when no player exists or the query throws.
     */
    public int getCurrentPosition() {
        int pos = 0;

        try {
            if (mPlayer != null) {
                pos = mPlayer.getCurrentPosition();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pos;
    }

    /**
     * Returns 0 until prepared, because MediaPlayer's duration is not valid before preparation.
     */
    public int getDuration() {
        int dur = 0;

        try {
            if (mPlayer != null && prepared) {
                dur = mPlayer.getDuration();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dur;
    }

    public boolean isPlaying() {
        return mPlayer == null || !prepared ? false : mPlayer.isPlaying();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // With prepared cleared, the next play rebuilds the player instead of calling start on a
        // finished one.
        prepared = false;

        if (completionListener != null) {
            completionListener.onReset();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.info("onError:" + what + "--" + extra);

        // Returning true marks the error as handled, so MediaPlayer does not call onCompletion and
        // completionListener is not notified.
        prepared = false;
        return true;
    }

    public void setCompletionListener(BaseElementView.ResetListener listener) {
        completionListener = listener;
    }

    public void setPreparedListener(BaseElementView.PlayRequestListener listener) {
        preparedListener = listener;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Callbacks that arrive after release has cleared mPlayer are ignored.
        if (mPlayer != null) {
            prepared = true;
            Logger.info("----mCanceled:" + cancelled);

            if (cancelled) {
                mPlayer.seekTo(0);
                cancelled = false;
            } else {
                // The request listener runs before start, so it learns of playback before audio
                // begins.
                if (preparedListener != null) {
                    preparedListener.onPlayRequest();
                }

                mPlayer.start();
            }
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // A pause or stop that came in during a seek is applied once the seek finishes, then the
        // flag is cleared.
        if (cancelled) {
            pauseAndRewind();
            cancelled = false;
        }
    }

}
