/*
 * Tests the PlayerFacade command path on lessons set up by the Lessons helper. Observers
 * registered before each test on PlayerDispatcher and ProgressDispatcher turn callbacks into
 * strings in one event list and copy progress into fields. Each facade command is followed by
 * Lessons.deliver, and then Lessons.await polls for the resulting state. Lessons.close runs after
 * each test.
 */
package com.quavivik.ocs.playv5.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.playv5.Lessons;
import com.quavivik.ocs.playv5.media.Player;
import com.quavivik.ocs.playv5.observer.NoOpPlayerObserver;
import com.quavivik.ocs.playv5.observer.PlayerDispatcher;
import com.quavivik.ocs.playv5.observer.ProgressDispatcher;
import com.quavivik.ocs.playv5.observer.ProgressObserver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Playback of a lesson through PlayerFacade, OCSPlayerService, PlaybackController and the players. */
@RunWith(RobolectricTestRunner.class)
public class PlayerFacadeTest {

    private final PlayerFacade facade = PlayerFacade.getInstance();
    /**
     * The list is synchronized because observer callbacks add to it while the test thread reads
     * it.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /**
     * These hold the last reported page progress and length in milliseconds, and the number of
     * onPageChanged calls from the player observer.
     */
    private int progress;
    private int duration;
    private int seconds;

    @Before
    public void listen() {
        PlayerDispatcher.getInstance().addObserver(new NoOpPlayerObserver() {
            @Override
            public void onMediaPrepared(Player player) {
                events.add("prepared");
            }

            @Override
            public void onMediaStarted(Player player) {
                events.add("started");
            }

            @Override
            public void onMediaPaused() {
                events.add("paused");
            }

            @Override
            public void onMediaStopped() {
                events.add("stopped");
            }

            @Override
            public void onPlayAll() {
                events.add("completed");
            }

            @Override
            public void onSeekStarted(Player player, int position) {
                events.add("seek " + position);
            }

            @Override
            public void onSeekCompleted(Player player, int position) {
                events.add("seeked " + position);
            }

            @Override
            public boolean onError(OCSPlayerErrors error) {
                events.add("error " + error);
                return false;
            }

            @Override
            public void onPageProgress(int position, int length) {
                progress = position;
                duration = length;
            }

            @Override
            public void onPageChanged(int position, int length) {
                // This counts calls only. After 12 s of play the test expects at least 11.
                seconds++;
            }
        });
        ProgressDispatcher.getInstance().addObserver(new ProgressObserver() {
            @Override
            public void onTimeChanged(long time) {
            }

            @Override
            public void onStepChanged(int page) {
                events.add("step " + page);
            }

            @Override
            public void onPageChanged(int page) {
                events.add("page " + page);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        Lessons.close();
    }

    @Test
    public void aTwoSegmentLessonPlaysAcrossTheBoundaryWithItsProgress() throws Exception {
        Lessons.open(false, 0);
        facade.start();
        // Every facade command is followed by deliver, and only then is its result awaited.
        Lessons.deliver();
        Lessons.await(facade::isPlaying);
        // The full lesson runs 20000 ms, so 12 s of play lands inside its second segment.
        assertEquals(20000, facade.getDuration());
        assertEquals(Collections.singletonList("prepared"), events.subList(0, 1));
        assertTrue(events.contains("started"));

        Lessons.play(12000);
        assertTrue(facade.isPlaying());
        int position = facade.getPosition();
        // The window of 11500 to 12500 ms allows 500 ms either way around the 12 s that were
        // played.
        assertTrue("in the second segment: " + position, position >= 11500 && position <= 12500);
        assertTrue(progress >= 11000 && progress <= 12500);
        assertEquals(20000, duration);
        assertTrue(seconds >= 11);
        assertTrue(OCSPlayerModel.getInstance().getStudyTime() >= 11000);

        // Another 9 s brings the total to 21 s, past the 20 s end, so the completion event must
        // fire and playback stop.
        Lessons.play(9000);
        assertTrue(events.contains("completed"));
        assertFalse(facade.isPlaying());
    }

    @Test
    public void theCommandsPauseSeekStopResetAndDestroyThePlayer() throws Exception {
        Lessons.open(false, 0);
        // With story s2 pushed first, the duration reads 10000 ms rather than the full lesson's
        // 20000.
        StoryHistoryManager.getInstance().pushStory("s2", 0);
        facade.start();
        Lessons.deliver();
        Lessons.await(facade::isPlaying);
        assertEquals(10000, facade.getDuration());

        facade.pause();
        Lessons.deliver();
        Lessons.await(() -> events.contains("paused"));
        assertFalse(facade.isPlaying());

        // false keeps the player paused through the seek, and both the seek-started and
        // seek-completed events carry 3000.
        facade.seekWithPlaybackState(3000, false);
        Lessons.deliver();
        Lessons.await(() -> events.contains("seeked 3000"));
        assertTrue(events.contains("seek 3000"));
        assertEquals(3000, facade.getPosition());
        assertFalse(facade.isPlaying());

        // into the playlist's second part, playing on since the facade is not paused
        facade.seekTo(7000);
        facade.setSpeed(1.5f);
        Lessons.deliver();
        Lessons.await(facade::isPlaying);
        Lessons.play(1000);
        int position = facade.getPosition();
        // Seeking to 7000 and playing 1000 ms centres the window on 8000, with 100 ms either way.
        assertTrue("after the seek: " + position, position >= 7900 && position <= 8100);

        facade.stop();
        Lessons.deliver();
        assertTrue(events.contains("stopped"));
        assertFalse(facade.isPlaying());

        facade.reset();
        facade.start();
        Lessons.deliver();
        Lessons.await(facade::isPlaying);
        // After reset, start must prepare again, which makes a second prepared event.
        assertEquals(2, Collections.frequency(events, "prepared"));

        facade.destroy();
        Lessons.deliver();
        assertFalse(facade.isPlaying());
        // After destroy, the facade reports -1 as its position.
        assertEquals(-1, facade.getPosition());
    }

    @Test
    public void aSeekWhilePreparingWaitsForThePreparedPlayer() throws Exception {
        Lessons.open(false, 500);
        StoryHistoryManager.getInstance().pushStory("s2", 0);
        facade.start();
        Lessons.deliver();
        Lessons.await(facade::isPrepared);
        // This seek arrives before playback begins and must not start playing by itself. Only
        // after another 600 ms does play begin, at 4000 ms or later.
        facade.seekTo(4000);
        Lessons.deliver();
        assertFalse(facade.isPlaying());

        Lessons.play(600);
        Lessons.await(facade::isPlaying);
        assertTrue(events.contains("seeked 4000"));
        assertTrue(facade.getPosition() >= 4000);
    }

    @Test
    public void aPlayerErrorIsReportedWithoutACompletionAndTheNextStartReloads() throws Exception {
        Lessons.open(false, 0);
        // The first segment file gets a 10000 ms media with an I/O error scheduled at 2000 ms, so
        // 2.5 s of play passes through it.
        ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(10000, 0);
        broken.scheduleErrorAtOffset(2000, android.media.MediaPlayer.MEDIA_ERROR_IO, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Lessons.folder() + "/m1-0.ts"), broken);
        facade.start();
        Lessons.deliver();
        Lessons.await(facade::isPlaying);

        Lessons.play(2500);
        assertTrue(events.contains("error " + OCSPlayerErrors.DATA_SOURCE_ERROR));
        assertFalse(events.contains("completed"));
        assertTrue(facade.hasError());

        // Starting after the error must load the media again, which shows as a second prepared
        // event.
        facade.start();
        Lessons.deliver();
        Lessons.await(() -> Collections.frequency(events, "prepared") == 2);
    }

    @Test
    public void pagesMoveForwardAndBackThroughTheService() throws Exception {
        Lessons.open(false, 0);
        facade.nextPage();
        Lessons.deliver();
        // Setting page index 1 first gives previousPage a page to step back from.
        OCSPlayerModel.getInstance().setCurrentPageIndex(1);
        facade.previousPage();
        Lessons.deliver();
        // The list must match exactly: nextPage reports a page change, previousPage a step change,
        // and nothing else may be reported.
        assertEquals(java.util.Arrays.asList("page 1", "step 0"), events);
    }
}
