/*
 * Checks the PlayControl singleton against Robolectric's ShadowMediaPlayer, where a registered
 * MediaInfo fixes each source's duration, preparation delay, errors and buffer underruns. setUp
 * resets the shared player and adds a Recorder, which turns listener callbacks into short strings.
 * Tests call setAudio and play, then advance the main looper's clock with idle. They compare the
 * recorded events, the player's position and duration, or the play states an attached AudioUI
 * logs; audio focus and the notification are checked through the shadows of their system services.
 */
package com.quavivik.hjaudioplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;

import com.quavivik.hjaudioplayer.IHJAudioPlayerControl.PlayState;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hjaudioplayer.util.AudioPlayerHelper;
import com.quavivik.hjaudioplayer.widget.HJBindableAudioUI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayControlTest {

    private static final String URL = "http://127.0.0.1/a.mp3";

    /**
     * Obtained from getInstance, so setUp resets it before each test instead of relying on a fresh
     * object.
     */
    private final PlayControl player = PlayControl.getInstance();

    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() {
        // The reset runs before this test's Recorder is added and the list is cleared afterwards,
        // so each test compares only the events of its own calls.
        player.executeResetPlayer();
        player.addListener(recorder);
        recorder.events.clear();
    }

    @Test
    public void playReportsStartStatusProgressAndCompletion() {
        // This gives 3000 ms of audio, prepared after 100 ms. idle(1500) leaves it mid-play, and
        // the further 2000 ms (3500 ms in all) passes its end at 3100 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new MediaInfo(3000, 100));
        player.setAudio(item(URL));
        player.play();
        idle(1500);

        assertTrue(player.isPlaying());
        assertTrue(AudioPlayerHelper.isPlaying(RuntimeEnvironment.getApplication(), URL));
        assertEquals(3000, player.getDuration());
        // Only the first four events are fixed; Recorder adds "progress" once, however many
        // progress ticks arrive.
        assertEquals(Arrays.asList("start", "prepared", "status 1 1", "progress"), recorder.events.subList(0, 4));

        idle(2000);
        assertEquals("complete", last());
        assertFalse(player.isPlaying());
        // The position stays at the end, for the listened time reported on completion.
        assertEquals(3000, player.getCurrentPosition());
    }

    @Test
    public void pauseReportsThePositionAndPlayResumes() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new MediaInfo(10000, 0));
        player.setAudio(item(URL));
        player.play();
        idle(1200);

        player.pause();
        // With no preparation delay, playback starts at once, so pausing after 1200 ms reports
        // position 1200, and the position stays there while the clock advances another 3000 ms.
        assertEquals("paused 1200", last());
        idle(3000);
        assertEquals(1200, player.getCurrentPosition());

        player.play();
        assertEquals("resume", last());
        assertTrue(player.isPlaying());
    }

    @Test
    public void unreadableSourceReportsFailure() {
        // Registering an IOException for the source makes opening it fail, so no "prepared" or
        // "progress" event comes between start and failure; the list is compared whole.
        ShadowMediaPlayer.addException(DataSource.toDataSource(URL), new IOException("404"));
        player.setAudio(item(URL));
        player.play();
        idle(100);

        assertEquals(Arrays.asList("start", "status 1 0", "failed"), recorder.events);
        assertFalse(player.isPlaying());
    }

    @Test
    public void aLocalFileIsPlayedOnlyWhenItHoldsData() throws IOException {
        // createTempFile leaves the file empty. The two sources get different durations, 4000 and
        // 9000 ms, so getDuration shows which one the player opened: the URL while the local file
        // is empty, the file once it holds a byte.
        File file = File.createTempFile("audio", ".mp3");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new MediaInfo(4000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new MediaInfo(9000, 0));
        AudioItemModel item = item(URL);
        item.setLocalPath(file.getPath());

        // Still empty (a download not yet done): the URL plays.
        player.setAudio(item);
        player.play();
        idle(10);
        assertEquals(9000, player.getDuration());

        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(1);
        }
        // The same item is set and played again after the write, so the choice between file and
        // URL is made anew.
        player.setAudio(item);
        player.play();
        idle(10);
        assertEquals(4000, player.getDuration());
        file.delete();
    }

    @Test
    public void playStatusCountsTheStartsOfOneAudio() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new MediaInfo(1000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL + "2"), new MediaInfo(1000, 0));
        player.setAudio(item(URL));
        player.play();
        idle(1500);
        // Played again after completion, also through a second model of the same audio.
        player.setAudio(item(URL));
        player.play();
        idle(10);
        player.setAudio(item(URL + "2"));
        player.play();
        idle(10);

        List<String> statuses = new ArrayList<>();
        for (String event : recorder.events) {
            if (event.startsWith("status")) {
                statuses.add(event);
            }
        }
        // The play count rises to 2 for a second start of the same URL through a new model, then
        // falls back to 1 for a different URL; a stop event must also appear somewhere in the run.
        assertEquals(Arrays.asList("status 1 1", "status 2 1", "status 1 1"), statuses);
        assertTrue(recorder.events.contains("stop"));
    }

    @Test
    public void anErrorWhilePlayingIsAFailureNotACompletion() {
        MediaInfo info = new MediaInfo(5000, 0);
        // The error comes at 1000 ms of play, well before the 5000 ms end that idle(6000) would
        // otherwise pass.
        info.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), info);
        AudioUI ui = attachedUI(item(URL));
        player.setAudio(item(URL));
        player.play();
        idle(6000);

        assertEquals("failed", last());
        assertFalse(recorder.events.contains("complete"));
        // The bound view logs EXCEPTION and then COMPLETION even though the listener gets no
        // complete event, so view states and listener events differ here.
        assertEquals(Arrays.asList("PREPARING", "PLAYING", "EXCEPTION", "COMPLETION"), ui.states);
    }

    @Test
    public void viewsFollowOnlyTheirOwnAudio() {
        MediaInfo info = new MediaInfo(5000, 0);
        // A buffer underrun at 1000 ms lasts 500 ms. At 1200 ms the view has logged CACHING while
        // the player still reports playing, and by 1700 ms it logs PLAYING again.
        info.scheduleBufferUnderrunAtOffset(1000, 500);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), info);
        AudioUI ui = attachedUI(item(URL));
        AudioUI other = attachedUI(item(URL + "2"));
        player.setAudio(item(URL));
        player.play();
        idle(1200);

        assertEquals(Arrays.asList("PREPARING", "PLAYING", "CACHING"), ui.states);
        assertTrue(player.isPlaying());
        idle(500);
        assertEquals("PLAYING", ui.states.get(3));

        player.setAudio(item(URL + "2"));
        // Switching to another audio returns the old view to INIT, and at this point the view
        // bound to the new URL has logged nothing.
        assertEquals("INIT", ui.states.get(ui.states.size() - 1));
        assertTrue(other.states.isEmpty());
    }

    @Test
    public void focusGatesPlayingAndTheNotificationShowsWhileAudioIsLoaded() {
        Context context = RuntimeEnvironment.getApplication();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean[] ready = new boolean[1];
        // The shadow answers the next focus request as told. checkReady hands the result to its
        // callback before returning, which the assertions right after it depend on.
        shadowOf(audioManager).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        player.checkReady(b -> ready[0] = b);
        assertFalse(ready[0]);
        shadowOf(audioManager).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
        player.checkReady(b -> ready[0] = b);
        assertTrue(ready[0]);

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new MediaInfo(5000, 0));
        AudioNotificationManager.getInstance().setSmallIcon(android.R.drawable.star_on);
        player.setAudio(item(URL));
        player.play();
        idle(10);
        assertEquals(android.R.drawable.star_on, shadowOf(notifications).getAllNotifications().get(0).getSmallIcon().getResId());
        // A call takes the focus: playback pauses.
        shadowOf(audioManager).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        // The focus listener of the last request was called directly with a transient loss; the
        // pause reports 10 ms, the clock time advanced since play.
        assertEquals("paused 10", last());

        player.executeResetPlayer();
        assertEquals("stop", last());
        assertNull(player.getCurrentItem());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertTrue(shadowOf(audioManager).getLastAbandonedAudioFocusListener() != null);
    }

    private static AudioItemModel item(String url) {
        AudioItemModel item = new AudioItemModel();
        item.setTitle("a");
        item.setAudioUrl(url);
        return item;
    }

    /**
     * Advances the paused main looper's clock by millis and runs every task due in that span; this
     * is how simulated playback time passes.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String last() {
        return recorder.events.get(recorder.events.size() - 1);
    }

    /**
     * Each view lives in its own fresh Activity and is bound to its item before setContentView
     * attaches it.
     */
    private static AudioUI attachedUI(AudioItemModel item) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AudioUI ui = new AudioUI(activity);
        ui.bindAudio(item);
        activity.setContentView(ui);
        return ui;
    }

    /**
     * Logs play states by name and buffering updates as CACHING and ignores every other update, so
     * states holds only the sequence the tests compare.
     */
    static class AudioUI extends HJBindableAudioUI {
        final List<String> states = new ArrayList<>();

        AudioUI(Context context) {
            super(context, null, 0);
        }

        @Override
        public void updateBuffering(int secondProgress, int totalProgress) {
            states.add("CACHING");
        }

        @Override
        public void updatePlayState(PlayState state) {
            states.add(state.name());
        }

        @Override
        public void updateProcess(int millisecond) {
        }

        @Override
        public void updateAudio(AudioItemModel audioItemModel) {
        }

        @Override
        public void updatePlayList(List<AudioItemModel> audioItemModels) {
        }

        @Override
        public void updateIndex(int index) {
        }

        @Override
        public void updateSpeed(float speed) {
        }

        @Override
        public void setCallback(Callback callback) {
        }
    }

    /**
     * Turns player callbacks into short strings in arrival order. Buffering callbacks are ignored
     * and progress is kept once, so event lists stay the same whatever the tick rate.
     */
    static class Recorder implements HJAudioPlayer.PlayerListener {
        final List<String> events = new ArrayList<>();

        @Override
        public void onAudioItemStart(AudioItemModel audioItemModel) {
            events.add("start");
        }

        @Override
        public void onAudioStop() {
            events.add("stop");
        }

        @Override
        public void onAudioPaused(int processTime) {
            events.add("paused " + processTime);
        }

        @Override
        public void onAudioResume() {
            events.add("resume");
        }

        @Override
        public void onAudioBuffering(int percent) {
        }

        @Override
        public void onAudioComplete() {
            events.add("complete");
        }

        @Override
        public void onAudioProgress(int processTime, int totalTime) {
            if (!events.contains("progress")) {
                events.add("progress");
            }
        }

        @Override
        public void onAudioBufferingProgress(int secondaryProcessTime, int totalTime) {
        }

        @Override
        public void onAudioPlayStatus(AudioItemModel audioItemModel, int playCount, int status) {
            events.add("status " + playCount + " " + status);
        }

        @Override
        public void onAudioFailed(AudioItemModel audioItemModel, String errMsg) {
            // A failure without a message is recorded differently, so a test expecting "failed"
            // also asserts that a message was given.
            events.add(errMsg == null ? "failed without message" : "failed");
        }

        @Override
        public void onAudioPrepared(AudioItemModel audioItemModel) {
            events.add("prepared");
        }
    }
}
