/*
 * Drives a single MediaPlayer through a small state machine. setAudio picks the item, and play
 * creates a fresh MediaPlayer and prepares it asynchronously. onPrepared starts it, and pause,
 * stop, completion and errors move the state on. Every change goes through setState, which
 * subclasses override to react, and every event is fanned out to the listeners. While playing, a
 * Handler task reports the position each second until pause, completion, release or failure
 * removes it.
 */
package com.quavivik.hjaudioplayer;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quavivik.hjaudioplayer.IHJAudioPlayerControl.PlayState;
import com.quavivik.hjaudioplayer.service.AudioItemModel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays one AudioItemModel at a time over android.media.MediaPlayer (its local file when there is
 * one, else its URL) and reports to its PlayerListeners. Runs on the main thread.
 */
public class HJAudioPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener {

    private static final String TAG = "HJAudioPlayer";

    private static final int PROGRESS_INTERVAL = 1000;

    public interface PlayerListener {
        void onAudioItemStart(AudioItemModel audioItemModel);

        void onAudioStop();

        void onAudioPaused(int processTime);

        void onAudioResume();

        void onAudioBuffering(int percent);

        void onAudioComplete();

        void onAudioProgress(int processTime, int totalTime);

        void onAudioBufferingProgress(int secondaryProcessTime, int totalTime);

        /**
         * Reported once per start of the item: playCount is how many times it has been started
         * since it was set (1 for the first), status 1 when playback began, 0 when it failed.
         */
        void onAudioPlayStatus(AudioItemModel audioItemModel, int playCount, int status);

        void onAudioFailed(AudioItemModel audioItemModel, String errMsg);

        void onAudioPrepared(AudioItemModel audioItemModel);
    }

    protected final List<PlayerListener> listeners = new CopyOnWriteArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Reschedules itself, so it runs until removeCallbacks. Play-on-resume and onPrepared post it;
     * releasePlayer, pause and onCompletion remove it.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            onProgress(getCurrentPosition(), getDuration());
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    /**
     * Null before the first play and after releasePlayer; a new one is made for every load.
     */
    private MediaPlayer mediaPlayer;

    private AudioItemModel currentItem;

    private PlayState state = PlayState.INIT;

    /**
     * Counts the starts of the current item; it is reset only when a different audio is set.
     */
    private int playCount;

    /**
     * Last percent from onBufferingUpdate, reset to 0 for each load; PlayControl reads it to show
     * buffering.
     */
    protected int bufferPercent;

    public void addListener(PlayerListener listener) {
        // The contains check keeps a listener from being called twice per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Stops what plays and makes the item current; play() then loads it. Setting the same audio
     * again keeps counting its starts.
     */
    public void setAudio(AudioItemModel item) {
        stop();
        // stop resets the state only when something was active, so a finished or failed state is
        // reset here instead.
        if (state != PlayState.INIT) {
            setState(PlayState.INIT);
        }
        // E.g. set item A and play, then set A again: playCount stays at 1, so the next play
        // reports 2. Setting B resets it to 0.
        if (item == null || !item.isSameAudio(currentItem)) {
            playCount = 0;
        }
        currentItem = item;
    }

    public AudioItemModel getCurrentAudio() {
        return currentItem;
    }

    public PlayState getPlayState() {
        return state;
    }

    /**
     * Resumes after pause; otherwise loads the current item and starts it once prepared. Does
     * nothing while it is loading or playing.
     */
    public void play() {
        if (currentItem == null || state == PlayState.PREPARING || isPlaying()) {
            return;
        }
        // A paused MediaPlayer is still prepared, so it resumes in place without reloading or
        // counting another start.
        if (state == PlayState.PAUSE) {
            mediaPlayer.start();
            setState(PlayState.PLAYING);
            handler.post(progressTask);
            for (PlayerListener l : listeners) {
                l.onAudioResume();
            }
            return;
        }
        // From INIT, COMPLETION or EXCEPTION a fresh MediaPlayer is made; releasing first drops a
        // completed one.
        releasePlayer();
        playCount++;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnInfoListener(this);
        bufferPercent = 0;
        setState(PlayState.PREPARING);
        // Listeners hear of the start before the data source is set, so a failure below always
        // follows an onAudioItemStart.
        for (PlayerListener l : listeners) {
            l.onAudioItemStart(currentItem);
        }
        String source = currentItem.isLocal() ? currentItem.getLocalPath() : currentItem.getUrl();
        try {
            mediaPlayer.setDataSource(source);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // The state is PREPARING here, so fail also reports status 0 for this start.
            fail("cannot open " + source + ": " + e);
        }
    }

    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
            handler.removeCallbacks(progressTask);
            setState(PlayState.PAUSE);
            int position = getCurrentPosition();
            for (PlayerListener l : listeners) {
                l.onAudioPaused(position);
            }
        }
    }

    /**
     * Ends loading or playback and frees the MediaPlayer; the item stays current.
     */
    public void stop() {
        // A stop from INIT, COMPLETION or EXCEPTION only releases the player and sends no
        // onAudioStop.
        boolean active = state == PlayState.PREPARING || state == PlayState.PAUSE || isPlaying();
        releasePlayer();
        if (active) {
            setState(PlayState.INIT);
            for (PlayerListener l : listeners) {
                l.onAudioStop();
            }
        }
    }

    public void seekTo(int millisecond) {
        if (hasMedia()) {
            mediaPlayer.seekTo(millisecond);
        }
    }

    /**
     * True while started, also while it waits for data.
     */
    public boolean isPlaying() {
        return state == PlayState.PLAYING || state == PlayState.CACHING;
    }

    public int getCurrentPosition() {
        return hasMedia() ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return hasMedia() ? mediaPlayer.getDuration() : 0;
    }

    /**
     * Prepared and not released: after completion the position stays at the end.
     */
    private boolean hasMedia() {
        return mediaPlayer != null && state != PlayState.PREPARING;
    }

    private void releasePlayer() {
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void fail(String errMsg) {
        Log.w(TAG, errMsg);
        // Read before the state changes: only a failure during loading counts as a failed start
        // for onAudioPlayStatus.
        boolean starting = state == PlayState.PREPARING;
        releasePlayer();
        setState(PlayState.EXCEPTION);
        for (PlayerListener l : listeners) {
            if (starting) {
                l.onAudioPlayStatus(currentItem, playCount, 0);
            }
            l.onAudioFailed(currentItem, errMsg);
        }
        // The state passes through EXCEPTION, which setState overrides see, and rests at
        // COMPLETION, so play() can load the item again.
        setState(PlayState.COMPLETION);
    }

    protected void setState(PlayState state) {
        this.state = state;
    }

    protected void onProgress(int position, int duration) {
        for (PlayerListener l : listeners) {
            l.onAudioProgress(position, duration);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // onAudioPrepared comes before start; onAudioPlayStatus with 1 comes after the state is
        // PLAYING.
        for (PlayerListener l : listeners) {
            l.onAudioPrepared(currentItem);
        }
        mp.start();
        setState(PlayState.PLAYING);
        handler.post(progressTask);
        for (PlayerListener l : listeners) {
            l.onAudioPlayStatus(currentItem, playCount, 1);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The MediaPlayer is kept so position and duration stay readable at the end; the next play
        // releases it.
        handler.removeCallbacks(progressTask);
        setState(PlayState.COMPLETION);
        for (PlayerListener l : listeners) {
            l.onAudioComplete();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        fail("MediaPlayer error what=" + what + " extra=" + extra);
        // Handled: MediaPlayer then skips onCompletion, which would count as listened to the end.
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferPercent = percent;
        int duration = getDuration();
        for (PlayerListener l : listeners) {
            // Converts percent to milliseconds: a 200000 ms audio at 35 percent gives 70000. While
            // preparing, the duration reads 0, so both values are 0.
            l.onAudioBufferingProgress(duration * percent / 100, duration);
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // CACHING is entered only from PLAYING and left only back to PLAYING, so buffering while
        // paused or preparing changes nothing.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && state == PlayState.PLAYING) {
            setState(PlayState.CACHING);
            for (PlayerListener l : listeners) {
                l.onAudioBuffering(bufferPercent);
            }
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && state == PlayState.CACHING) {
            setState(PlayState.PLAYING);
        }
        return false;
    }
}
