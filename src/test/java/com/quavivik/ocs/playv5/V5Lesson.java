/*
 * Runnables that a launcher runs before it starts the player activity, plus static helpers that
 * tests use to drive a running player. host() registers OCS, gives every media source 10 s, and
 * starts a main-looper callback that calls Lessons.deliver every 20 ms of looper time. play()
 * clears activity intents already queued, calls OCSPlayerManager.playList and polls for the intent
 * it starts, leaving that intent queued. open() sets up the activity and keeps its controller in
 * screen; close() tears down the screen, stops the host loop, then closes the lessons and clears
 * preferences. host and screen are static, so close must run between tests.
 */
package com.quavivik.ocs.playv5;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.ocs.OCSPlayerCallback;
import com.quavivik.ocs.OCSPlayerManager;
import com.quavivik.ocs.player.activity.LegacyLesson;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.util.PreferenceUtils;
import com.quavivik.ocs.playv5.media.OCSPlayerConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * The v5 lessons of the stand-in courseware store (5002: a page, a choice question and the summary,
 * 10 s each; 5003: one page) handed to OCSPlayerManager as an app hands them, signed in as user
 * 10001 (sign-10001, tenant 7). The host's part: the system runs the started OCSPlayerService, and
 * the media decoder gives every segment 10 s. Run by the launcher with -Dbefore=this class (or
 * its List or Video) and -Dcomponent=com.quavivik.ocs.playv5.OCSPlayerActivity.
 */
public class V5Lesson implements Runnable {

    /**
     * Sign and tenant that item() puts on every lesson entity.
     */
    public static final String SIGN = "sign-10001";
    public static final String TENANT = "7";

    /**
     * Main-looper handler that carries the repeating deliver callback; stopHost clears it.
     */
    private static Handler host;
    /**
     * Controller of the last screen opened; close tears it down and resets it.
     */
    private static ActivityController<? extends Activity> screen;

    @Override
    public void run() {
        // Qualifiers are set before playing so the player starts in a landscape 960 by 540 xhdpi
        // configuration.
        RuntimeEnvironment.setQualifiers("w960dp-h540dp-land-xhdpi");
        play(Arrays.asList(item(5002, "Shapes")), null, null);
    }

    /** The two lessons as one list: at the end of Lines the player offers Shapes. */
    public static class List2 implements Runnable {
        @Override
        public void run() {
            RuntimeEnvironment.setQualifiers("w960dp-h540dp-land-xhdpi");
            play(Arrays.asList(item(5003, "Lines"), item(5002, "Shapes")), null, null);
        }
    }

    /** A video lesson: the player in video mode on a video of the stand-in server. */
    public static class Video implements Runnable {
        @Override
        public void run() {
            RuntimeEnvironment.setQualifiers("w960dp-h540dp-land-xhdpi");
            play(Arrays.asList(video()), null, videoMode());
        }
    }

    /** Only the host's part, for a lesson that the app itself opens (an OCS subtask from its lesson card). */
    public static class Host implements Runnable {
        @Override
        public void run() {
            RuntimeEnvironment.setQualifiers("w960dp-h540dp-land-xhdpi");
            host();
        }
    }

    public static OCSItemEntity item(long lessonId, String name) {
        // Only the lesson id and name vary; the remaining constructor values are fixed for every
        // item.
        OCSItemEntity item = new OCSItemEntity(lessonId, name, 50, "class", "", "10001", "Xiao Ming", "token-10001");
        // Each item is marked as version "5" and online, and carries the sign and tenant above.
        item.mVersion = "5";
        item.mIsOnline = true;
        item.mXUserSign = SIGN;
        item.mXTenantID = TENANT;
        return item;
    }

    public static OCSItemEntity video() {
        OCSItemEntity item = item(5101, "Film");
        // The media path is built from the quavivik.api.host system property.
        item.mMediaPath = System.getProperty("quavivik.api.host") + "/ocs/media/film.mp4";
        return item;
    }

    public static OCSPlayerConfig videoMode() {
        OCSPlayerConfig config = new OCSPlayerConfig();
        config.setVideoMode(true);
        return config;
    }

    /**
     * OCSPlayerManager.playList with the host ready; returns the intent of the screen it starts
     * (null when it refused and told the callback), left queued for the launcher.
     */
    public static Intent play(java.util.List<OCSItemEntity> items, OCSPlayerCallback callback, OCSPlayerConfig config) {
        host();
        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedActivity removes one queued intent per call, so the empty loop drains them
        // all.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens started before this one are not the ones asked for
        }
        // Plays from index 0, with the fourth argument null.
        OCSPlayerManager.getInstance().playList(new ArrayList<>(items), 0, callback, null, config);
        // Polls up to 200 times with 20 ms real sleeps, about 4 s; peek leaves the intent queued
        // so the launcher can still take it.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).peekNextStartedActivity();
            if (started != null) {
                return started;
            }
            sleep(20);
        }
        return null;
    }

    /**
     * OcsConfig registered and signed in (as OCSHelper.init leaves it), every media source 10 s long,
     * and the commands PlayerFacade sends to OCSPlayerService run as the system would, while the
     * main looper runs.
     */
    public static void host() {
        LegacyLesson.registerOcs();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        host = new Handler(Looper.getMainLooper());
        // The callback reposts itself 20 ms later, so deliver runs only while main-looper time
        // advances, for example under run or await.
        host.post(new Runnable() {
            @Override
            public void run() {
                Lessons.deliver();
                host.postDelayed(this, 20);
            }
        });
    }

    private static void stopHost() {
        if (host != null) {
            // A null token removes every callback and message on the handler, which ends the
            // repeating loop.
            host.removeCallbacksAndMessages(null);
        }
    }

    /** The screen the intent starts, set up as the system shows it. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup drives the activity through create, start and resume; the controller is kept so
        // close can finish the lifecycle.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screen = controller;
        return controller.get();
    }

    public static ActivityController<? extends Activity> screen() {
        return screen;
    }

    /** Lets the player run for the given time, in steps that let its worker threads keep up. */
    public static void run(long ms) {
        // Advances in 50 ms steps, each followed by a 2 ms real sleep; a time that is not a
        // multiple of 50 rounds up, so run(120) advances 150 ms.
        for (long done = 0; done < ms; done += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(2);
        }
    }

    public static void await(BooleanSupplier condition) {
        // Checks after each of up to 400 rounds of run(50), which is 20 s of looper time, then
        // fails with an AssertionError.
        for (int i = 0; i < 400; i++) {
            run(50);
            if (condition.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("condition not reached");
    }

    /** Taps the first-run guide away once it shows. */
    public static void dismissGuide(Activity activity) {
        await(() -> find(activity.getWindow().getDecorView(), com.quavivik.ocs.playv5.widget.OCSGuideView.class) != null);
        // The guide is looked up again only after await has proved it is shown; run(500) then lets
        // the dismissal finish.
        find(activity.getWindow().getDecorView(), com.quavivik.ocs.playv5.widget.OCSGuideView.class).performClick();
        run(500);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View view, Class<T> type) {
        // Searches depth-first, parent before children, returning the first match that isShown,
        // which requires it and all its ancestors to be visible and attached.
        if (type.isInstance(view) && view.isShown()) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown view whose text this is, or null. */
    public static TextView text(View view, String text) {
        // Only an exact match of the whole text counts.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Leaves the screen as the system does and forgets the player's state. */
    public static void close() throws InterruptedException {
        // A screen that is already destroyed is skipped; the others go through pause, stop and
        // destroy in lifecycle order.
        if (screen != null && !screen.get().isDestroyed()) {
            screen.pause().stop().destroy();
        }
        screen = null;
        // The deliver loop is stopped before Lessons.close.
        stopHost();
        Lessons.close();
        // the player's preferences (progress, switches) outlive the test's application
        PreferenceUtils.clearDefault();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so that callers can still see it; the sleep simply ends
            // early.
            Thread.currentThread().interrupt();
        }
    }
}
