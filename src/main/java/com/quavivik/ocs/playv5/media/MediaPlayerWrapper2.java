/*
 * Wraps the Android system MediaPlayer in the Player interface and forwards its events to one
 * MediaListener. The constructor builds and wires the MediaPlayer at once. setDataSource then
 * records whether a source was accepted, and that flag decides whether prepareAsync does anything.
 * A single inner listener handles all six MediaPlayer callbacks. It converts them to MediaListener
 * calls that carry this wrapper instead of the MediaPlayer, and it maps native error codes to
 * OCSPlayerErrors.
 */
package com.quavivik.ocs.playv5.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.quavivik.OcsConfig;
import com.quavivik.common.util.Logger;
import com.quavivik.ocs.playv5.listener.MediaListener;
import com.quavivik.ocs.playv5.core.OCSPlayerErrors;
import com.quavivik.ocs.playv5.device.PlayerUtils;
import com.quavivik.ocs.playv5.device.UrlUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import tv.danmaku.ijk.media.player.HJMSUrlItem;

public class MediaPlayerWrapper2 implements Player {

    private MediaPlayer player = null;
    /**
     * Not applied to MediaPlayer looping, since createPlayer sets that to false. It is only passed
     * to PlayerUtils.getXmlVersionCode to pick the offset used for local files.
     */
    private boolean looping;
    /**
     * Null until setListener runs. Every forwarding call checks for null, so events raised before
     * a listener is set are dropped.
     */
    private MediaListener callback;
    /** False until a data source is set: MediaPlayer refuses to prepare without one. */
    private boolean sourceSet;

    public MediaPlayerWrapper2(Context context, boolean loop) {
        looping = loop;
        initPlayer(context);
    }

    private void initPlayer(Context context) {
        createPlayer();
    }

    /**
     * One MediaPlayerListener instance is registered for all six event types, so every event
     * reaches the same callback field.
     */
    protected void createPlayer() {
        player = new MediaPlayer();
        // Routes audio through the music stream, which is what the volume keys usually control
        // during playback.
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setLooping(false);
        MediaPlayerListener listener = new MediaPlayerListener();
        player.setOnInfoListener(listener);
        player.setOnCompletionListener(listener);
        player.setOnErrorListener(listener);
        player.setOnBufferingUpdateListener(listener);
        player.setOnPreparedListener(listener);
        player.setOnSeekCompleteListener(listener);
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void reset() {
        player.reset();
    }

    @Override
    public void prepare() {
        // Only IOException is caught and logged. The caller gets no result or error callback, so a
        // failed synchronous prepare looks the same as a successful one.
        try {
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void prepareAsync() {
        // With no accepted source, MediaPlayer would throw IllegalStateException. Here the call
        // does nothing instead, so no onPrepared ever arrives.
        if (sourceSet)
            player.prepareAsync();
    }

    @Override
    public void setSpeed(float speed) {

    }

    @Override
    public void release() {
        // The wrapper is spent after this: only setDataSource checks for a null player, so every
        // other method would throw.
        player.release();
        player = null;
    }

    @Override
    public void seekTo(int msec) {
        player.seekTo(msec);
    }

    @Override
    public void setDataSource(String url) {
        // Does nothing once release has run. Failures are reported as DATA_SOURCE_ERROR and leave
        // the player without a data source.
        if (player != null) {
            FileInputStream inputStream = null;
            try {
                if (UrlUtils.isUrl(url)) {
                    Uri uri = Uri.parse(url);
                    // Remote sources are resolved with the application context from OcsConfig, not
                    // a context held by this wrapper.
                    player.setDataSource(OcsConfig.getInstance().getContext(), uri);
                } else {
                    // local files are played from an offset into the file
                    File file = new File(url);
                    inputStream = new FileInputStream(file);
                    // The length passed below is the whole file length, not the length remaining
                    // after the offset.
                    long offset = PlayerUtils.getXmlVersionCode(looping);
                    player.setDataSource(inputStream.getFD(), offset, file.length());
                }
                // Reached only when setDataSource did not throw, so a failed attempt leaves
                // prepareAsync a no-op.
                sourceSet = true;
            } catch (Exception exc) {
                if (callback != null)
                    callback.onError(OCSPlayerErrors.DATA_SOURCE_ERROR);
                exc.printStackTrace();
            } finally {
                // MediaPlayer only needs the descriptor during the setDataSource call, so the
                // stream can be closed as soon as it returns.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException exc2) {
                        exc2.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void setUrlItems(List<HJMSUrlItem> urlItems, long offset) {

    }

    @Override
    public void setListener(MediaListener listener) {
        this.callback = listener;
    }

    @Override
    public void configure(OCSPlayerConfig config) {

    }

    @Override
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    @Override
    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {
        player.setDisplay(surfaceHolder);
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return player.getDuration();
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void stop() {
        player.stop();
    }

    /**
     * Declared as an inner class so it can read the outer callback field and pass
     * MediaPlayerWrapper2.this to listeners.
     */
    class MediaPlayerListener implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
            MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
            MediaPlayer.OnSeekCompleteListener {

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            if (callback != null)
                callback.onMediaProgress(MediaPlayerWrapper2.this, percent);
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            // Preparation is reported through onMediaPrepared; the controller uses it to mark the
            // player prepared and apply a pending seek or play state.
            if (callback != null)
                callback.onMediaPrepared(MediaPlayerWrapper2.this);
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            Logger.info("OCSPlayer onInfo. What=" + what + ", Extra=" + extra);
            if (callback != null)
                callback.onMediaInfo(MediaPlayerWrapper2.this, what, extra);
            // Returning false marks the info event as not handled, which leaves MediaPlayer's
            // default behaviour in place.
            return false;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Natural end of the media is reported as onPlayAll.
            if (callback != null)
                callback.onPlayAll();
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Used for any extra value not matched below, for example an extra of 0.
            OCSPlayerErrors errorCode = OCSPlayerErrors.PLAYER_ERROR;

            // Switches on extra, not what. For example, what=MEDIA_ERROR_UNKNOWN with
            // extra=MEDIA_ERROR_IO reports DATA_SOURCE_ERROR.
            switch (extra) {
                case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                    errorCode = OCSPlayerErrors.UNSUPPORTED_ERROR;
                    break;
                case -10000:
                    errorCode = OCSPlayerErrors.UNEXPECTED_ERROR;
                    break;
                case MediaPlayer.MEDIA_ERROR_IO:
                    errorCode = OCSPlayerErrors.DATA_SOURCE_ERROR;
                    break;
                case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                    errorCode = OCSPlayerErrors.CONNECTING_TIMEOUT_ERROR;
                    break;
            }

            if (callback != null)
                callback.onError(errorCode);

            // Returning false tells MediaPlayer the error was not handled, so it also calls
            // onCompletion afterwards. That call reaches onPlayAll in the listener.
            return false;
        }

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            // Seek completion is reported through onSeekCompleted with the position reached after
            // the seek.
            if (callback != null)
                callback.onSeekCompleted(MediaPlayerWrapper2.this, mp.getCurrentPosition());
        }
    }

}
