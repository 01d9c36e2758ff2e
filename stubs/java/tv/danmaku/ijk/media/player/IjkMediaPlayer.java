/*
 * Stand-in for ijkplayer's IjkMediaPlayer (not served; a native media player, i.e. a device). It
 * hands playback to android.media.MediaPlayer, so positions, durations, completion and errors come
 * from the system player. The data sources of the app's customised build are read:
 * - a plain URI or path is played as it is;
 * - a pseudo-URL "url=<u>????prefix=<p>????playmode=<m>????" with playmode 0 plays <u> (resolved
 *   against <p> when relative);
 * - with playmode 1 the ByteBuffer holds an m3u8 playlist: its entries, resolved against <p>, are
 *   played one after the other as one stream whose times come from their #EXTINF durations.
 * Native options are kept by name; "start-on-prepared" (off unless set) starts playback on prepare.
 */
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaDataSource;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;
import tv.danmaku.ijk.media.player.misc.IjkTrackInfo;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int IJK_LOG_ERROR = 6;
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final int MEDIA_ERROR_IO = MediaPlayer.MEDIA_ERROR_IO;
    public static final int MEDIA_ERROR_TIMED_OUT = MediaPlayer.MEDIA_ERROR_TIMED_OUT;
    public static final int MEDIA_ERROR_UNSUPPORTED = MediaPlayer.MEDIA_ERROR_UNSUPPORTED;

    private final MediaPlayer player = new MediaPlayer();
    private final Map<String, Object> options = new HashMap<>();
    /** Sources played one after the other (String, IMediaDataSource or FileDescriptor). */
    private final List<Object> parts = new ArrayList<>();
    /** Stream time in ms at which each part begins. */
    private final List<Long> starts = new ArrayList<>();
    private long total;
    private String dataSource;
    private int part;
    private boolean prepared;
    private boolean switching;
    private boolean seeking;
    private boolean playing;
    private boolean failed;
    private long partOffset;
    private float speed = 1f;
    private float leftVolume = 1f;
    private float rightVolume = 1f;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;

    public IjkMediaPlayer() {
        Events events = new Events();
        player.setOnPreparedListener(events);
        player.setOnCompletionListener(events);
        player.setOnBufferingUpdateListener(events);
        player.setOnSeekCompleteListener(events);
        player.setOnErrorListener(events);
        player.setOnInfoListener(events);
    }

    /** The system player keeps its own log. */
    public static void native_setLogLevel(int level) {
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {
        setSource(uri.toString(), null, 0);
    }

    @Override
    public void setDataSource(Context context, Uri uri, ByteBuffer buffer, int length, Map<String, String> headers) throws IOException {
        setSource(uri.toString(), buffer, length);
    }

    @Override
    public void setDataSource(String keyUrl, ByteBuffer buffer, int length) throws IOException {
        setSource(keyUrl, buffer, length);
    }

    @Override
    public void setDataSource(FileDescriptor fd) throws IOException {
        setParts(null, fd);
    }

    @Override
    public void setDataSource(IMediaDataSource mediaDataSource) {
        try {
            setParts(null, mediaDataSource);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public String getDataSource() {
        return dataSource;
    }

    private void setSource(String key, ByteBuffer buffer, int length) throws IOException {
        if (!key.startsWith("url=")) {
            setParts(key, key);
            return;
        }
        String prefix = field(key, "prefix");
        if (!"1".equals(field(key, "playmode"))) {
            setParts(key, resolve(prefix, field(key, "url")));
            return;
        }
        byte[] bytes = new byte[length];
        ByteBuffer content = buffer.duplicate();
        content.position(0);
        content.get(bytes, 0, length);
        List<Object> entries = new ArrayList<>();
        List<Long> times = new ArrayList<>();
        long time = 0;
        long entryMs = 0;
        for (String line : new String(bytes, StandardCharsets.UTF_8).split("\n")) {
            line = line.trim();
            if (line.startsWith("#EXTINF:")) {
                int comma = line.indexOf(',');
                entryMs = (long) (Double.parseDouble(line.substring(8, comma < 0 ? line.length() : comma)) * 1000);
            } else if (!line.isEmpty() && !line.startsWith("#")) {
                entries.add(resolve(prefix, line));
                times.add(time);
                time += entryMs;
                entryMs = 0;
            }
        }
        if (entries.isEmpty()) {
            throw new IOException("no media in the playlist of " + key);
        }
        dataSource = key;
        parts.clear();
        parts.addAll(entries);
        starts.clear();
        starts.addAll(times);
        total = time;
        open(0);
    }

    private void setParts(String key, Object source) throws IOException {
        dataSource = key;
        parts.clear();
        parts.add(source);
        starts.clear();
        starts.add(0L);
        total = 0;
        open(0);
    }

    private static String field(String key, String name) {
        for (String token : key.split("\\?\\?\\?\\?")) {
            if (token.startsWith(name + "=")) {
                return token.substring(name.length() + 1);
            }
        }
        return "";
    }

    private static String resolve(String prefix, String url) {
        if (prefix.isEmpty() || url.contains("://") || url.startsWith(prefix)) {
            return url;
        }
        return prefix.endsWith("/") || url.startsWith("/") ? prefix + url : prefix + "/" + url;
    }

    /** Loads a part into the system player, which is left idle with its source set. */
    private void open(int index) throws IOException {
        part = index;
        failed = false;
        player.reset();
        Object source = parts.get(index);
        if (source instanceof String) {
            player.setDataSource((String) source);
        } else if (source instanceof FileDescriptor) {
            player.setDataSource((FileDescriptor) source);
        } else {
            final IMediaDataSource media = (IMediaDataSource) source;
            player.setDataSource(new MediaDataSource() {
                @Override
                public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
                    return media.readAt(position, buffer, offset, size);
                }

                @Override
                public long getSize() throws IOException {
                    return media.getSize();
                }

                @Override
                public void close() throws IOException {
                    media.close();
                }
            });
        }
        player.setVolume(leftVolume, rightVolume);
    }

    /** Moves the stream to another part, at the given offset into it, keeping the playing state. */
    private void switchTo(int index, long offset) {
        switching = true;
        partOffset = offset;
        try {
            open(index);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            switching = false;
            failed = true;
            if (onErrorListener != null) {
                onErrorListener.onError(this, MEDIA_ERROR_IO, 0);
            }
        }
    }

    @Override
    public void prepareAsync() {
        prepared = false;
        switching = false;
        player.prepareAsync();
    }

    @Override
    public void start() {
        playing = true;
        if (prepared && !switching) {
            player.start();
            applySpeed();
        }
    }

    @Override
    public void stop() {
        playing = false;
        prepared = false;
        player.stop();
    }

    @Override
    public void pause() {
        playing = false;
        if (prepared && !switching) {
            player.pause();
        }
    }

    @Override
    public void reset() {
        player.reset();
        parts.clear();
        starts.clear();
        dataSource = null;
        prepared = switching = seeking = playing = failed = false;
    }

    @Override
    public void release() {
        player.release();
        resetListeners();
    }

    @Override
    public void seekTo(long msec) {
        if (!prepared) {
            return;
        }
        int index = 0;
        while (index + 1 < starts.size() && starts.get(index + 1) <= msec) {
            index++;
        }
        long offset = Math.max(0, msec - starts.get(index));
        if (index == part && !switching) {
            player.seekTo((int) offset);
        } else {
            seeking = true;
            switchTo(index, offset);
        }
    }

    @Override
    public long getCurrentPosition() {
        if (!prepared) {
            return 0;
        }
        return starts.get(part) + (switching ? partOffset : player.getCurrentPosition());
    }

    @Override
    public long getDuration() {
        if (parts.size() > 1) {
            return total;
        }
        return prepared ? player.getDuration() : 0;
    }

    @Override
    public boolean isPlaying() {
        return prepared && (switching ? playing : player.isPlaying());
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
    public void setDisplay(SurfaceHolder sh) {
        player.setDisplay(sh);
    }

    @Override
    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    @Override
    public void setOption(int category, String name, String value) {
        // Kept by name only, with the category ignored; ijkplayer hands options to its native
        // player, while here no option but start-on-prepared has any effect.
        options.put(name, value);
    }

    @Override
    public void setOption(int category, String name, long value) {
        options.put(name, value);
    }

    @Override
    public void setSpeed(float speed) {
        this.speed = speed;
        if (isPlaying() && !switching) {
            applySpeed();
        }
    }

    private void applySpeed() {
        // PlaybackParams exists only from API level 23, whereas ijkplayer changes speed in its
        // native player on any level.
        player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        this.leftVolume = leftVolume;
        this.rightVolume = rightVolume;
        player.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    @Override
    public void setAudioStreamType(int streamType) {
        player.setAudioStreamType(streamType);
    }

    @Override
    public int getAudioSessionId() {
        return player.getAudioSessionId();
    }

    /** The system player gives no codec or track details. */
    @Override
    public MediaInfo getMediaInfo() {
        // Callers must handle null, where ijkplayer's returns a MediaInfo with decoder and stream
        // details.
        return null;
    }

    @Override
    public IjkTrackInfo[] getTrackInfo() {
        // Null here; ijkplayer's returns one entry per stream of the media.
        return null;
    }

    @Override
    public boolean isPlayable() {
        return true;
    }

    @Override
    public void setLogEnabled(boolean enabled) {
    }

    @Override
    public void setWakeMode(Context context, int mode) {
        player.setWakeMode(context, mode);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        player.setScreenOnWhilePlaying(screenOn);
    }

    public void resetListeners() {
        onPreparedListener = null;
        onCompletionListener = null;
        onBufferingUpdateListener = null;
        onSeekCompleteListener = null;
        onErrorListener = null;
        onInfoListener = null;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    /**
     * The listener is dropped, so size changes are never reported, unlike ijkplayer, which calls
     * it when the decoder reports a new video size.
     */
    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    /** The system player's events, turned into the stream's. */
    private class Events implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
            MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnErrorListener,
            MediaPlayer.OnInfoListener {

        @Override
        public void onPrepared(MediaPlayer mp) {
            if (!switching) {
                prepared = true;
                // Starts on prepare only when this option is set and not 0, while ijkplayer's
                // native player starts on prepare by default.
                Object autoStart = options.get("start-on-prepared");
                if (playing || (autoStart != null && !"0".equals(String.valueOf(autoStart)))) {
                    start();
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
                return;
            }
            switching = false;
            if (partOffset > 0) {
                player.seekTo((int) partOffset);
            } else if (seeking) {
                onSeekComplete(mp);
            }
            if (playing) {
                player.start();
                applySpeed();
            }
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            if (!failed && part + 1 < parts.size()) {
                switchTo(part + 1, 0);
                return;
            }
            playing = false;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(IjkMediaPlayer.this);
            }
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            if (onBufferingUpdateListener == null) {
                return;
            }
            if (parts.size() > 1 && total > 0) {
                percent = (int) ((starts.get(part) + mp.getDuration() * (long) percent / 100) * 100 / total);
            }
            onBufferingUpdateListener.onBufferingUpdate(IjkMediaPlayer.this, percent);
        }

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            seeking = false;
            if (onSeekCompleteListener != null) {
                onSeekCompleteListener.onSeekComplete(IjkMediaPlayer.this);
            }
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            failed = true;
            switching = false;
            return onErrorListener != null && onErrorListener.onError(IjkMediaPlayer.this, what, extra);
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            return onInfoListener != null && onInfoListener.onInfo(IjkMediaPlayer.this, what, extra);
        }
    }
}
