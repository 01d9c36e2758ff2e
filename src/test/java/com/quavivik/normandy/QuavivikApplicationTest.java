/*
 * Robolectric checks of QuavivikApplication: the start steps and the delayed start, the main
 * screen's search button, listening-time reports, audio monitor codes and foreground tracking.
 * AnalyticsAgent's event list and PlayControl outlive each test's application. The tests therefore
 * read events only from a remembered index or from the end, and keepOnlyThisAppListening removes
 * listeners left behind by earlier applications.
 */
package com.quavivik.normandy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.quavivik.framework.analytics.AnalyticsAgent;
import com.quavivik.hjaudioplayer.HJAudioPlayer;
import com.quavivik.hjaudioplayer.PlayControl;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hsbase.HSBaseApplication;
import com.quavivik.hstask.helper.TaskSchemes;
import com.quavivik.normandy.app.league.search.LeagueSearchActivity;
import com.quavivik.normandy.app.main.MainActivity;
import com.quavivik.normandy.app.scheme.SchemeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class QuavivikApplicationTest {

    /**
     * Robolectric builds the application from the manifest before each test, and this field takes
     * that instance.
     */
    private final QuavivikApplication app = (QuavivikApplication) RuntimeEnvironment.getApplication();

    @Test
    public void startRunsEveryStepThenTheDelayedStartAndShowsTheMainScreen() {
        assertSame(app, QuavivikApplication.getInstance());
        assertSame(app, HSBaseApplication.getInstance());
        // Each tag must have logged at least once, which shows its start step ran during
        // application creation.
        for (String tag : new String[]{"PushService", "AdsManager", "BugAnalysis", "FeedbackSdk"}) {
            assertFalse(tag, ShadowLog.getLogsForTag(tag).isEmpty());
        }
        assertTrue(ShadowLog.getLogsForTag("TraceAspect").get(0).msg.contains("QuavivikApplication.initServices()"));
        Intent task = SchemeActivity.Companion.intentFor(app, Uri.parse(TaskSchemes.TASK + "?taskid=7"));
        assertEquals("7", task.getStringExtra("taskid"));

        // No CrashReport log appears after five seconds and one appears after six, which pins the
        // delayed start between those two times.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(ShadowLog.getLogsForTag("CrashReport").isEmpty());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(ShadowLog.getLogsForTag("CrashReport").isEmpty());

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.main_search).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LeagueSearchActivity.class.getName(), next.getComponent().getClassName());
        // The search must open LeagueSearchActivity with search type 3; an extra that is missing
        // would read as the default 0 and fail.
        assertEquals(3, next.getIntExtra(LeagueSearchActivity.EXTRA_SEARCH_TYPE, 0));
        AnalyticsAgent.Event search = last(0);
        assertEquals("navibar_search", search.name);
        assertEquals(app.getString(R.string.cirlce_find_more), search.params.get("source"));
    }

    @Test
    public void listeningTimeIsReportedFromTheStoredBaselineUntilTheAudioCompletes() throws Exception {
        // Six seconds of idling lets the delayed start run before the player is used.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        keepOnlyThisAppListening();
        String url = "http://127.0.0.1/listening.mp3";
        // The shadow player learns a 10-second length for this URL, so the audio can prepare and
        // reach its end while the main looper idles.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(10000, 0));
        AudioItemModel item = new AudioItemModel();
        item.setAudioUrl(url);
        item.setVendorType(2);
        item.setExtraJson("{\"id\":\"s1\",\"task\":{\"id\":\"t1\"}}");
        PlayControl player = PlayControl.getInstance();
        player.setAudio(item);
        // Only events logged after this index are checked, so those from the application's start
        // are excluded.
        int from = AnalyticsAgent.getInstance().getEvents().size();

        player.play();
        // Timeline: 1.2 s of playing, a pause and resume, 2.5 s more, then the screen goes off and
        // 10 s pass, enough for the 10-second audio to complete.
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
        player.pause();
        player.play();
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);

        List<String> reports = new ArrayList<>();
        for (AnalyticsAgent.Event event : AnalyticsAgent.getInstance().getEvents().subList(from, AnalyticsAgent.getInstance().getEvents().size())) {
            // Status reports to the audio monitor are dropped, leaving only the listening-duration
            // reports and the completion event.
            if (!event.name.equals("audio_monitor")) {
                // Each report line is the event name, its subtaskid and its __duration__, with
                // null printed for a missing key.
                reports.add(event.name + " " + event.params.get("subtaskid") + " " + event.params.get("__duration__"));
            }
        }
        assertEquals(List.of(
                "task_lesson_listen_duration_background s1 1",
                "task_lesson_listen_duration_background s1 2",
                "task_lesson_listen_duration_background s1 6",
                "task_writing_listen_complete null null"), reports);
    }

    @Test
    public void playStatusAndFailuresReachTheAudioMonitor() throws Exception {
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        keepOnlyThisAppListening();
        AudioItemModel item = new AudioItemModel();
        item.setAudioUrl("http://127.0.0.1/a.mp3");

        // Status (1, 1) must give code 10003 and status (2, 1) code 10002, each with the audio URL
        // as the message. A failure with null arguments gives 10001 and a message ending in an
        // empty audio_url.
        app.onAudioPlayStatus(item, 1, 1);
        assertEquals("10003 http://127.0.0.1/a.mp3", monitor(last(0)));
        app.onAudioPlayStatus(item, 2, 1);
        assertEquals("10002 http://127.0.0.1/a.mp3", monitor(last(0)));
        app.onAudioFailed(null, null);
        assertEquals("10001 null audio_url: ", monitor(last(0)));
    }

    @Test
    public void foregroundFollowsTheVisibleActivities() {
        // setup runs create, start and resume, so the activity is visible and current.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(app.isAppForeground());
        assertSame(controller.get(), app.getCurrentActivity());

        // Stopping the only visible activity puts the app in the background and sets the
        // returned-from-background flag. Showing it again clears the flag.
        controller.pause().stop();
        assertFalse(app.isAppForeground());
        assertTrue(app.isReturnedFromBackground());

        controller.restart().start().resume();
        assertTrue(app.isAppForeground());
        assertFalse(app.isReturnedFromBackground());
    }

    private static AnalyticsAgent.Event last(int fromEnd) {
        List<AnalyticsAgent.Event> events = AnalyticsAgent.getInstance().getEvents();
        // fromEnd 0 is the newest event; asking past the oldest event throws.
        return events.get(events.size() - 1 - fromEnd);
    }

    private static String monitor(AnalyticsAgent.Event event) {
        assertEquals("audio_monitor", event.name);
        return event.params.get("code") + " " + event.params.get("message");
    }

    /** The player outlives each test's application; earlier ones stop listening here. */
    @SuppressWarnings("unchecked")
    private void keepOnlyThisAppListening() throws Exception {
        // The listener list is a private field of HJAudioPlayer, read by reflection from the
        // PlayControl instance. Only QuavivikApplication listeners other than this test's
        // application are removed; other kinds of listener stay.
        Field field = HJAudioPlayer.class.getDeclaredField("listeners");
        field.setAccessible(true);
        List<HJAudioPlayer.PlayerListener> listeners = (List<HJAudioPlayer.PlayerListener>) field.get(PlayControl.getInstance());
        listeners.removeIf(l -> l instanceof QuavivikApplication && l != app);
    }
}
