/*
 * Adapts an ijk IMediaPlayer to the Player and ISurfaceTextureHolder contracts, so callers drive
 * playback without touching the engine. The engine is chosen once, in the constructor, from the
 * story's primary resource list. Most calls pass straight through to that engine. The inner
 * EventListener turns engine callbacks into MediaListener calls that carry this wrapper as their
 * source. The wrapper also owns the current SurfaceTexture: it gives the texture back to the host
 * if one is set, or releases it itself, on reset, on release and when a different texture is
 * attached.
 */
package com.quavivik.ocs.playv5.media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.quavivik.OcsConfig;
import com.quavivik.common.util.FileUtils;
import com.quavivik.common.util.Logger;
import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.constant.HostType;
import com.quavivik.ocs.player.djinni.PrimaryRes;
import com.quavivik.ocs.player.djinni.XmlVersion;
import com.quavivik.ocs.playv5.core.OCSPlayerErrors;
import com.quavivik.ocs.playv5.core.StoryHistoryManager;
import com.quavivik.ocs.playv5.device.ServerPaths;
import com.quavivik.ocs.playv5.device.UrlUtils;
import com.quavivik.ocs.playv5.listener.MediaListener;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.List;

import tv.danmaku.ijk.media.player.HJMSMediaPlayer;
import tv.danmaku.ijk.media.player.HJMSUrlItem;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.ISurfaceTextureHolder;
import tv.danmaku.ijk.media.player.ISurfaceTextureHost;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class MediaPlayerWrapper implements Player, ISurfaceTextureHolder {

    private IMediaPlayer mediaPlayer;
    private ISurfaceTextureHost surfaceTextureHost;

    private SurfaceTexture surfaceTexture;
    private MediaListener listener;

    /**
     * Last target given to seekTo, kept because onSeekComplete reports it back to the listener.
     */
    private long seekPosition;

    private boolean useFileSource;

    /**
     * A single EventListener handles every engine callback, so all of them reach the same
     * MediaListener set through setListener.
     */
    public MediaPlayerWrapper(Context context, boolean useFileSource) {
        this.useFileSource = useFileSource;
        this.mediaPlayer = createPlayer();
        EventListener listener = new EventListener();
        mediaPlayer.setOnInfoListener(listener);
        mediaPlayer.setOnCompletionListener(listener);
        mediaPlayer.setOnErrorListener(listener);
        mediaPlayer.setOnBufferingUpdateListener(listener);
        mediaPlayer.setOnInfoListener(listener);
        mediaPlayer.setOnPreparedListener(listener);
        mediaPlayer.setOnSeekCompleteListener(listener);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void configure(OCSPlayerConfig config) {
        if (mediaPlayer != null) {
            IMediaPlayer player = null;
            if (mediaPlayer instanceof IjkMediaPlayer) {
                player = mediaPlayer;
            }
            if (mediaPlayer instanceof HJMSMediaPlayer) {
                player = mediaPlayer;
            }
            // Sets the player-category "opensles" option to 1 or 0 according to the config.
            if (config.isUsingOpenSLES()) {
                player.setOption(4 /*ijkmediaplayer.option_category_player*/, "opensles", 1L);
            } else {
                player.setOption(4 /*ijkmediaplayer.option_category_player*/, "opensles", 0L);
            }
        }
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }

    /**
     * Clears the field after releasing, so a later setSurfaceTexture with any non-null texture
     * counts as a change.
     */
    public void releaseSurfaceTexture() {
        if (surfaceTexture != null) {
            if (surfaceTextureHost != null) {
                surfaceTextureHost.releaseSurfaceTexture(surfaceTexture);
            } else {
                surfaceTexture.release();
            }
            surfaceTexture = null;
        }
    }

    /**
     * A primary resource list with more than one entry selects the multi-URL HJMSMediaPlayer; a
     * null, empty or single-entry list selects IjkMediaPlayer and sets its native logging to
     * errors only. For example, two entries give HJMSMediaPlayer.
     */
    private IMediaPlayer createPlayer() {

        IMediaPlayer mediaPlayer;

        List<PrimaryRes> primaryResList = StoryHistoryManager.getInstance().getPrimaryResList();
        if (primaryResList != null && primaryResList.size() > 1) {
            mediaPlayer = new HJMSMediaPlayer();
        } else {
            mediaPlayer = new IjkMediaPlayer();
            IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_ERROR);
        }
        mediaPlayer.setLooping(false);
        return mediaPlayer;
    }

    @Override
    public void start() {
        mediaPlayer.start();
    }

    @Override
    public void stop() {
        mediaPlayer.stop();
    }

    @Override
    public void pause() {
        // Only pause tells the listener directly; start and stop give no such callback.
        mediaPlayer.pause();
        if (this.listener != null) {
            this.listener.onMediaPaused();
        }
    }

    @Override
    public void reset() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        // A reused wrapper needs a new setSurfaceTexture after reset, because reset also drops the
        // texture.
        releaseSurfaceTexture();
    }

    @Override
    public void prepare() {
        if (mediaPlayer != null) {
            mediaPlayer.prepareAsync();
        }
    }

    @Override
    public void prepareAsync() {
        if (mediaPlayer != null) {
            mediaPlayer.prepareAsync();
        }
    }

    @Override
    public void setSpeed(float speed) {
        if (mediaPlayer != null) {
            // Any other engine type ignores the speed without raising an error.
            if (mediaPlayer instanceof IjkMediaPlayer || mediaPlayer instanceof HJMSMediaPlayer) {
                mediaPlayer.setSpeed(speed);
            }
        }
    }

    @Override
    public void seekTo(int msec) {
        // Stored before seeking, so the completion callback reports this target rather than the
        // position the engine actually reached.
        this.seekPosition = msec;
        mediaPlayer.seekTo(msec);
    }

    @Override
    public void release() {

        if (mediaPlayer != null) {
            // Surface and display are detached before the engine is released, and the texture is
            // dropped afterwards.
            mediaPlayer.setSurface(null);
            mediaPlayer.setDisplay(null);
            mediaPlayer.release();
        }
        releaseSurfaceTexture();
    }

    @Override
    public int getCurrentPosition() {
        // Narrows the engine's long millisecond value to int.
        return (int) mediaPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return (int) mediaPlayer.getDuration();
    }

    @Override
    public void setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    public void setDisplay(SurfaceHolder sh) {
        // Ignored while a texture is attached, so a SurfaceHolder cannot replace the
        // texture-backed output.
        if (surfaceTexture == null) {
            mediaPlayer.setDisplay(sh);
        }
    }

    @Override
    public void setSurfaceTexture(SurfaceTexture texture) {
        // Passing the same texture again does nothing. Otherwise the old texture is released
        // first, and then the engine gets a new Surface wrapping the new texture, or no surface if
        // the texture is null.
        if (surfaceTexture != texture) {
            releaseSurfaceTexture();
            surfaceTexture = texture;

            if (texture == null) {
                setSurface((Surface) null);
            } else {
                setSurface(new Surface(texture));
            }
        }
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    @Override
    public void setSurfaceTextureHost(ISurfaceTextureHost textureHost) {
        surfaceTextureHost = textureHost;
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public void setDataSource(String path) {
        try {
            // Fifth-version lessons take one of two routes. A URL or file path goes in a URI
            // string with playmode 0. Any other string is treated as the content itself: it is
            // handed over as bytes, together with a prefix and playmode 1.
            if (OCSPlayerModel.getInstance().getLessonInfo().getLessonXmlVersion() == XmlVersion.FIFTH) {
                if (UrlUtils.isUrl(path) || FileUtils.isFilePath(path)) {
                    Uri uri = Uri.parse("url=" + path + "????prefix=????playmode=0????");
                    mediaPlayer.setDataSource(OcsConfig.getInstance().getContext(), uri);
                } else {
                    ByteBuffer byteBuffer = createByteBuffer(path);
                    int length = byteBuffer.capacity();
                    // The prefix is the media host URL when the model is online, and otherwise the
                    // current item's media path.
                    String url = "url=????prefix=" + (OCSPlayerModel.getInstance().isOnline() ? ServerPaths.getHostUrl(HostType.MEDIA) : OCSPlayerModel.getInstance().getCurrentItem().mMediaPath) + "????playmode=1????";
                    mediaPlayer.setDataSource(url, byteBuffer, length);
                }
            } else {
                // Other lesson versions read the path as a local file, using useFileSource as the
                // header flag.
                File file = new File(path);
                mediaPlayer.setDataSource(new FileMediaDataSource(file, useFileSource));
            }
        } catch (Exception ex) {
            if (this.listener != null) {
                this.listener.onError(OCSPlayerErrors.DATA_SOURCE_ERROR);
            }
            ex.printStackTrace();
        }
    }

    /**
     * 多url支持
     */
    @Override
    public void setUrlItems(List<HJMSUrlItem> hjmsUrlItems, long videoId) {
        // A null or empty list returns without any error callback.
        if (hjmsUrlItems == null || hjmsUrlItems.size() == 0) {
            return;
        }
        try {
            // Only HJMSMediaPlayer accepts URL items; other engines ignore them. Unlike
            // setDataSource, this method also starts async preparation itself.
            if (mediaPlayer instanceof HJMSMediaPlayer) {
                HJMSMediaPlayer msMediaPlayer = (HJMSMediaPlayer) mediaPlayer;
                msMediaPlayer.setDataSource(OcsConfig.getInstance().getContext(), hjmsUrlItems, videoId);
                mediaPlayer.prepareAsync();
            }
        } catch (Exception ex) {
            if (this.listener != null) {
                this.listener.onError(OCSPlayerErrors.DATA_SOURCE_ERROR);
            }
            ex.printStackTrace();
        }
    }

    private ByteBuffer createByteBuffer(String str) throws Exception {
        // Sizes a direct buffer to the string's bytes in the platform default charset; the caller
        // uses its capacity as the data length.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(str.getBytes().length);
        byteBuffer.put(str.getBytes());
        return byteBuffer;
    }

    @Override
    public void setListener(MediaListener mediaListener) {
        listener = mediaListener;
    }

    /**
     * Each engine callback is forwarded only when a listener is set; otherwise it is dropped.
     */
    class EventListener implements IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener
            , IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener,
            IMediaPlayer.OnPreparedListener, IMediaPlayer.OnSeekCompleteListener {
        @Override
        public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
            if (MediaPlayerWrapper.this.listener != null) {
                MediaPlayerWrapper.this.listener.onMediaProgress(MediaPlayerWrapper.this, percent);
            }
        }

        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            if (MediaPlayerWrapper.this.listener != null) {
                MediaPlayerWrapper.this.listener.onMediaPrepared(MediaPlayerWrapper.this);
            }
        }

        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
            Logger.info("OCSIJKMediaPlayer onInfo. What=" + what + ", Extra=" + extra);
            if (MediaPlayerWrapper.this.listener != null) {
                MediaPlayerWrapper.this.listener.onMediaInfo(MediaPlayerWrapper.this, what, extra);
            }
            // Returns false after forwarding, so the info is not marked as handled.
            return false;
        }

        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            if (MediaPlayerWrapper.this.listener != null) {
                // Playback reaching the end is reported as onPlayAll.
                MediaPlayerWrapper.this.listener.onPlayAll();
            }
        }

        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
            // Maps engine error codes to player errors, with PLAYER_ERROR for any code not listed.
            // For example, MEDIA_ERROR_IO becomes DATA_SOURCE_ERROR and -10000 becomes
            // UNEXPECTED_ERROR.
            OCSPlayerErrors errors = OCSPlayerErrors.PLAYER_ERROR;
            switch (what) {
                case -10000:
                    errors = OCSPlayerErrors.UNEXPECTED_ERROR;
                    break;
                case IjkMediaPlayer.MEDIA_ERROR_TIMED_OUT:
                    errors = OCSPlayerErrors.CONNECTING_TIMEOUT_ERROR;
                    break;
                case IjkMediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                    errors = OCSPlayerErrors.UNSUPPORTED_ERROR;
                    break;
                case IjkMediaPlayer.MEDIA_ERROR_IO:
                    errors = OCSPlayerErrors.DATA_SOURCE_ERROR;
                    break;
            }
            if (MediaPlayerWrapper.this.listener != null) {
                MediaPlayerWrapper.this.listener.onError(errors);
            }
            return false;
        }

        @Override
        public void onSeekComplete(IMediaPlayer iMediaPlayer) {
            if (MediaPlayerWrapper.this.listener != null) {
                // Reports the stored seek target, or 0 if seekTo was never called.
                MediaPlayerWrapper.this.listener.onSeekCompleted(MediaPlayerWrapper.this, (int) MediaPlayerWrapper.this.seekPosition);
            }
        }
    }
}
