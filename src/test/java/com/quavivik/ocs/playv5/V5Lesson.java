package com.quavivik.ocs.playv5;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.quavivik.ocs.OCSPlayerCallback;
import com.quavivik.ocs.OCSPlayerManager;
import com.quavivik.ocs.player.activity.LegacyLesson;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.media.OCSPlayerConfig;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The v5 lessons of the stand-in courseware store (5002: a page, a choice question and the summary,
 * 10 s each; 5003: one page) handed to OCSPlayerManager as an app hands them, signed in as user
 * 10001 (sign-10001, tenant 7). The host's part: the system runs the started OCSPlayerService, and
 * the media decoder gives every segment 10 s. Run by the launcher with -Dbefore=this class (or
 * its List or Video) and -Dcomponent=com.quavivik.ocs.playv5.OCSPlayerActivity.
 */
public class V5Lesson implements Runnable {

    public static final String SIGN = "sign-10001";
    public static final String TENANT = "7";

    private static Handler host;

    @Override
    public void run() {
        RuntimeEnvironment.setQualifiers("w960dp-h540dp-land-xhdpi");
        play(Arrays.asList(item(5002, "Shapes")), null, null);
    }

    /** The two lessons as one list. */
    public static class List2 implements Runnable {
        @Override
        public void run() {
            RuntimeEnvironment.setQualifiers("w960dp-h540dp-land-xhdpi");
            play(Arrays.asList(item(5002, "Shapes"), item(5003, "Lines")), null, null);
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

    public static OCSItemEntity item(long lessonId, String name) {
        OCSItemEntity item = new OCSItemEntity(lessonId, name, 50, "class", "", "10001", "Xiao Ming", "token-10001");
        item.mVersion = "5";
        item.mIsOnline = true;
        item.mXUserSign = SIGN;
        item.mXTenantID = TENANT;
        return item;
    }

    public static OCSItemEntity video() {
        OCSItemEntity item = item(5101, "Film");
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
     * (null when it refused and told the callback).
     */
    public static Intent play(java.util.List<OCSItemEntity> items, OCSPlayerCallback callback, OCSPlayerConfig config) {
        LegacyLesson.registerOcs();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        startHost();
        Application app = RuntimeEnvironment.getApplication();
        OCSPlayerManager.getInstance().playList(new ArrayList<>(items), 0, callback, null, config);
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            sleep(20);
        }
        return null;
    }

    /** Runs the commands PlayerFacade sends to OCSPlayerService, as the system would, while the main looper runs. */
    private static void startHost() {
        host = new Handler(Looper.getMainLooper());
        host.post(new Runnable() {
            @Override
            public void run() {
                Lessons.deliver();
                host.postDelayed(this, 20);
            }
        });
    }

    public static void stopHost() {
        if (host != null) {
            host.removeCallbacksAndMessages(null);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
