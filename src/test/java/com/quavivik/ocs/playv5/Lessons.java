/*
 * Prepares the v5 segment lesson for tests and runs OCSPlayerService the way Android would. open
 * signs in, registers the item, hands the model the courseware XML and three generated playlists,
 * and tells ShadowMediaPlayer each segment's length. deliver feeds the start intents that
 * PlayerFacade queued to a single service instance, while await and play advance the main looper.
 * close shuts the lesson down and resets the shared singletons. open must come first and close
 * last, because the service and the singletons are static and outlive a test.
 */
package com.quavivik.ocs.playv5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.quavivik.OcsConfig;
import com.quavivik.framework.app.RunTimeManager;
import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.decrypt.model.CoursewareModel;
import com.quavivik.ocs.decrypt.model.M3u8Model;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.core.PlayerFacade;
import com.quavivik.ocs.playv5.media.OCSPlayerService;
import com.quavivik.ocs.playv5.observer.ItemDispatcher;
import com.quavivik.ocs.playv5.observer.OrientationNotifier;
import com.quavivik.ocs.playv5.observer.PlayerDispatcher;
import com.quavivik.ocs.playv5.observer.ProgressDispatcher;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * The test lesson lesson-segments (src/test/resources/ocs) opened as the player opens a v5 lesson,
 * its media known to the system player, and the started OCSPlayerService run as Android runs it.
 */
public final class Lessons {

    /**
     * The one service instance, built on the first start intent and kept until close, so that
     * later commands reach the same service as they would on a device.
     */
    private static ServiceController<OCSPlayerService> service;
    /**
     * Incremented for each delivered command, so every startCommand gets a new start id.
     */
    private static int startId;

    private Lessons() {
    }

    public static File folder() {
        return new File(Lessons.class.getResource("/ocs/lesson-segments").getFile());
    }

    /** Registers OcsConfig, signs in and opens the lesson; its segments are ms long with the given preparation delay. */
    public static OCSItemEntity open(boolean online, int preparationDelay) throws Exception {
        RunTimeManager.instance().registerComponent(OcsConfig.class, OcsConfig.getInstance());
        OcsConfig.getInstance().updateIdentity("10001", "token-10001");
        OCSItemEntity item = new OCSItemEntity(5003, "Segments", 301, "class", folder().getPath(), "10001", "Xiao Ming", "token-10001");
        item.mIsOnline = online;
        OCSPlayerModel.getInstance().setItems(new ArrayList<>(Arrays.asList(item)));
        CoursewareModel courseware = new CoursewareModel();
        courseware.content = new String(Files.readAllBytes(new File(folder(), "index.xml").toPath()), StandardCharsets.UTF_8);
        courseware.m3u8s = Arrays.asList(m3u8("m1", "m1-0.ts", 10), m3u8("m2", "m2-0.ts", 10), m3u8("m3", "m3-0.ts", 5, "m3-1.ts", 5));
        OCSPlayerModel.getInstance().setCourseware(courseware);
        // init returns 0 on success; the item list and the courseware must be set before it is
        // called.
        assertEquals(0, OCSPlayerModel.getInstance().init());
        for (String segment : new String[]{"m1-0.ts", "m2-0.ts"}) {
            // These lengths, 10000 ms for m1-0 and m2-0 and 5000 ms each for m3-0 and m3-1, match
            // the EXTINF seconds in the playlists, so the media player and the playlists agree on
            // every segment.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(folder() + "/" + segment), new ShadowMediaPlayer.MediaInfo(10000, preparationDelay));
        }
        for (String segment : new String[]{"m3-0.ts", "m3-1.ts"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(folder() + "/" + segment), new ShadowMediaPlayer.MediaInfo(5000, preparationDelay));
        }
        return item;
    }

    /**
     * The entries alternate segment file and duration in seconds: m3u8("m3", "m3-0.ts", 5,
     * "m3-1.ts", 5) gives two EXTINF:5 lines, each followed by its file, between the header and
     * EXT-X-ENDLIST.
     */
    private static M3u8Model m3u8(String id, Object... entries) {
        M3u8Model model = new M3u8Model();
        model.resourceId = id;
        model.url = "media/" + id + ".m3u8";
        StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:10\n");
        for (int i = 0; i < entries.length; i += 2) {
            playlist.append("#EXTINF:").append(entries[i + 1]).append(",\n").append(entries[i]).append('\n');
        }
        model.content = playlist.append("#EXT-X-ENDLIST\n").toString();
        return model;
    }

    /** Runs the commands PlayerFacade sent to OCSPlayerService. */
    public static void deliver() {
        Intent intent;
        // Drains the start intents queued on the application, in order, until none is left.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(OCSPlayerService.class, intent).create();
            }
            // withIntent sets the intent the service sees before onStartCommand runs for it.
            service.withIntent(intent).startCommand(0, ++startId);
        }
    }

    /** Lets the task pool and the main looper run until the condition holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Tries at most 300 rounds of idle, check and 10 ms sleep, about 3 s of wall time, before
        // the test fails.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not reached");
    }

    /** Plays on for the given time, in steps that let the study timer's thread keep up. */
    public static void play(long ms) throws InterruptedException {
        // Advances in 100 ms steps, so ms is rounded up to a multiple of 100: play(250) runs steps
        // at 0, 100 and 200, which is 300 ms. The 1 ms sleep gives other threads a turn between
        // steps.
        for (long done = 0; done < ms; done += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(1);
        }
    }

    /** Ends the lesson as the player view does and forgets the observers and the service. */
    public static void close() throws InterruptedException {
        // destroy only queues commands for the service, so deliver must run them and the main
        // looper must idle before the facade state is reset.
        PlayerFacade.getInstance().destroy();
        deliver();
        shadowOf(Looper.getMainLooper()).idle();
        PlayerFacade.getInstance().setPlayerController(null);
        PlayerFacade.getInstance().playState = PlayerFacade.STATE_IDLE;
        PlayerDispatcher.getInstance().clearObservers();
        ProgressDispatcher.getInstance().clearObservers();
        ItemDispatcher.getInstance().clearObservers();
        OrientationNotifier.getInstance().release();
        OCSPlayerModel.getInstance().release();
        // The next deliver then builds a new service.
        service = null;
    }
}
