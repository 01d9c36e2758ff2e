/*
 * Tests SimpleAudioPanel on top of the shared PlayControl player, with media faked by
 * Robolectric's ShadowMediaPlayer for a single URL. setUp resets the player, binds an audio item
 * with that URL and attaches the panel. Each test registers media info or an error for the URL
 * before the first click. Playback steps are posted to the main looper, so the tests advance time
 * with idle.
 */
package com.quavivik.normandy.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavivik.hjaudioplayer.PlayControl;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.normandy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SimpleAudioPanelTest {

    /**
     * ShadowMediaPlayer keys fake media by data source, so this URL links the registered media
     * info or error to what the panel plays.
     */
    private static final String URL = "http://127.0.0.1/panel.mp3";

    /**
     * PlayControl is a singleton shared across tests, which is why setUp resets it first.
     */
    private final PlayControl player = PlayControl.getInstance();

    private SimpleAudioPanel panel;

    @Before
    public void setUp() {
        player.executeResetPlayer();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        panel = new SimpleAudioPanel(activity);
        AudioItemModel item = new AudioItemModel();
        item.setTitle("panel");
        item.setAudioUrl(URL);
        // The item is bound before the panel is attached, so the first click already has a URL to
        // load.
        panel.bindAudio(item);
        activity.setContentView(panel);
    }

    @Test
    public void theIconPlaysPausesAndResumesAndTheSeekBarSeeks() {
        // Registers a 10000 ms duration, which the panel shows as "00:10".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new MediaInfo(10000, 0));
        click();
        // Preparing and starting are posted to the main looper, so a second of time is run before
        // checking.
        idle(1000);
        assertTrue(player.isPlaying());
        assertIcon(R.drawable.icon_sound_pause);
        assertEquals("00:10", text(R.id.audio_total_duration));
        assertEquals(View.VISIBLE, panel.findViewById(R.id.audio_play_seekbar).getVisibility());

        SeekBar seekBar = panel.findViewById(R.id.audio_play_seekbar);
        // fromUser is true, so the panel treats this as a drag and seeks the player to 6000 ms.
        panel.onProgressChanged(seekBar, 6000, true);
        idle(0);
        assertEquals(6000, player.getCurrentPosition());
        click();
        assertFalse(player.isPlaying());
        assertIcon(R.drawable.icon_sound_play);
        // A 6000 ms position shows as "00:06".
        assertEquals("00:06", text(R.id.audio_play_position));

        // Paused on its own audio: the icon resumes where it stopped instead of reloading.
        click();
        idle(10);
        assertTrue(player.isPlaying());
        assertTrue(player.getCurrentPosition() >= 6000);
    }

    @Test
    public void anAudioThatCannotBeLoadedSaysSoAndStaysCollapsed() {
        // Loading this URL throws an IOException, which the panel reports with a toast.
        ShadowMediaPlayer.addException(DataSource.toDataSource(URL), new IOException("404"));
        click();
        idle(1000);
        assertEquals(panel.getContext().getString(R.string.get_audio_failed), ShadowToast.getTextOfLatestToast());
        assertIcon(R.drawable.icon_sound_play);
        assertEquals(View.GONE, panel.findViewById(R.id.audio_play_loading_progress).getVisibility());
        // After the failure the loading spinner and seek bar are both gone, and the icon is back
        // to play.
        assertEquals(View.GONE, panel.findViewById(R.id.audio_play_seekbar).getVisibility());
    }

    private void click() {
        panel.findViewById(R.id.audio_play_icon).performClick();
    }

    private void assertIcon(int drawable) {
        ImageButton icon = panel.findViewById(R.id.audio_play_icon);
        // getCreatedFromResId tells which drawable resource the icon is currently showing.
        assertEquals(drawable, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    private String text(int id) {
        return ((TextView) panel.findViewById(id)).getText().toString();
    }

    private static void idle(long millis) {
        // Runs main-looper tasks that fall due within this period, advancing the clock by the
        // given milliseconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
