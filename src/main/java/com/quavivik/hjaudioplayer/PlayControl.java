/*
 * Extends HJAudioPlayer by hooking setState and onProgress. Each state change is forwarded to
 * registered views that show the current audio, requests or gives up audio focus, and shows or
 * cancels the notification. A loss of audio focus, permanent or transient, pauses playback through
 * the focus listener. All Android services are reached through the application Context that
 * appContext finds by reflection.
 */
package com.quavivik.hjaudioplayer;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.quavivik.hjaudioplayer.IHJAudioPlayerControl.PlayState;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hjaudioplayer.widget.HJBindableAudioUI;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's one player. Besides playing, it holds audio focus while playing, keeps the playback
 * notification up to date and hands each state to the attached views bound to the current audio.
 */
public class PlayControl extends HJAudioPlayer {

    private static final String TAG = "PlayControl";

    /**
     * Public and created eagerly; getInstance returns this same object, which HJBindableAudioUI
     * and AudioPlayerHelper use.
     */
    public static final PlayControl instance = new PlayControl();

    public interface ReadyCallback {
        void onChecked(boolean b);
    }

    /**
     * Copy-on-write, so views attached or detached during a state callback do not disturb the
     * loop.
     */
    private final List<HJBindableAudioUI> audioUIs = new CopyOnWriteArrayList<>();

    private final AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Only losses pause. A loss that allows ducking is ignored, and regaining focus does
            // not resume playback.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                pause();
            }
        }
    };

    public static PlayControl getInstance() {
        return instance;
    }

    public AudioItemModel getCurrentItem() {
        return getCurrentAudio();
    }

    /**
     * Ready when the app gets the audio focus, which another app (a call) may refuse. Losing the
     * focus later pauses.
     */
    public void checkReady(ReadyCallback callback) {
        callback.onChecked(requestFocus(appContext()));
    }

    private boolean requestFocus(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Requests AUDIOFOCUS_GAIN on the music stream; any result other than granted counts as
        // not ready.
        return audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * Stops playback and forgets the current audio.
     */
    public void executeResetPlayer() {
        setAudio(null);
    }

    public void addAudioUI(HJBindableAudioUI audioUI) {
        // A view of the current audio gets the present state at once, so it need not wait for the
        // next change.
        audioUIs.add(audioUI);
        if (audioUI.isCurrentAudio()) {
            audioUI.updatePlayState(getPlayState());
        }
    }

    public void removeAudioUI(HJBindableAudioUI audioUI) {
        audioUIs.remove(audioUI);
    }

    @Override
    protected void setState(PlayState state) {
        super.setState(state);
        for (HJBindableAudioUI audioUI : audioUIs) {
            if (!audioUI.isCurrentAudio()) {
                continue;
            }
            // While buffering, views get the buffered position instead of CACHING itself, e.g. 40
            // percent of 150000 ms gives 60000.
            if (state == PlayState.CACHING) {
                audioUI.updateBuffering(getDuration() * bufferPercent / 100, getDuration());
            } else {
                audioUI.updatePlayState(state);
            }
        }
        Context context = appContext();
        // Focus is held while playing, also when play() came without checkReady().
        if (state == PlayState.PLAYING) {
            requestFocus(context);
        }
        // PREPARING and CACHING leave the notification and focus as they are. INIT, COMPLETION and
        // EXCEPTION remove the notification and give up focus.
        if (state == PlayState.PLAYING || state == PlayState.PAUSE) {
            AudioNotificationManager.getInstance().show(context, getCurrentAudio(), state == PlayState.PLAYING);
        } else if (state != PlayState.PREPARING && state != PlayState.CACHING) {
            AudioNotificationManager.getInstance().cancel(context);
            ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(focusListener);
        }
    }

    @Override
    protected void onProgress(int position, int duration) {
        super.onProgress(position, duration);
        // Views get only the position; the total duration goes to listeners alone.
        for (HJBindableAudioUI audioUI : audioUIs) {
            if (audioUI.isCurrentAudio()) {
                audioUI.updateProcess(position);
            }
        }
    }

    /**
     * The running application, which callers do not hand in.
     */
    static Context appContext() {
        try {
            // Reads the application through the ActivityThread.currentApplication method by
            // reflection; any failure is logged and gives null.
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            Log.e(TAG, "no application", e);
            return null;
        }
    }
}
