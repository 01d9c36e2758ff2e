/*
 * Stand-in for ijkplayer's IMediaPlayer (ijkplayer is not served; it is a native media player, a
 * device). The player interface in the form this app's customised build has: the pseudo-URL and
 * ByteBuffer data sources, options and speed. Only the members the app calls or implements.
 */
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Map;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;
import tv.danmaku.ijk.media.player.misc.IjkTrackInfo;

public interface IMediaPlayer {
    int MEDIA_INFO_NETWORK_BANDWIDTH = 703;
    int MEDIA_INFO_VIDEO_ROTATION_CHANGED = 10001;
    int MEDIA_INFO_AUDIO_RENDERING_START = 10002;

    void setDataSource(Context context, Uri uri) throws IOException;

    void setDataSource(Context context, Uri uri, ByteBuffer buffer, int length, Map<String, String> headers) throws IOException;

    /** A pseudo-URL "url=...????prefix=...????playmode=0|1????" and, for playmode 1, the playlist in the buffer. */
    void setDataSource(String keyUrl, ByteBuffer buffer, int length) throws IOException;

    void setDataSource(FileDescriptor fd) throws IOException;

    void setDataSource(IMediaDataSource mediaDataSource);

    String getDataSource();

    void prepareAsync();

    void start();

    void stop();

    void pause();

    void reset();

    void release();

    void seekTo(long msec);

    long getCurrentPosition();

    long getDuration();

    boolean isPlaying();

    int getVideoWidth();

    int getVideoHeight();

    void setDisplay(SurfaceHolder sh);

    void setSurface(Surface surface);

    void setOption(int category, String name, String value);

    void setOption(int category, String name, long value);

    void setSpeed(float speed);

    void setVolume(float leftVolume, float rightVolume);

    void setLooping(boolean looping);

    void setAudioStreamType(int streamType);

    int getAudioSessionId();

    MediaInfo getMediaInfo();

    IjkTrackInfo[] getTrackInfo();

    boolean isPlayable();

    void setLogEnabled(boolean enabled);

    void setWakeMode(Context context, int mode);

    void setScreenOnWhilePlaying(boolean screenOn);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }

    /**
     * Empty here; ijkplayer's listener has onVideoSizeChanged(mp, width, height, sarNum, sarDen),
     * so a size change cannot be heard through this one.
     */
    interface OnVideoSizeChangedListener {
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }
}
