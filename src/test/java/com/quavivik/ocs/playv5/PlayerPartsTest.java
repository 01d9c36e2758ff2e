/*
 * Tests each building block of the v5 player under Robolectric: the story stack, element audio and
 * effect sounds, visual effects, the shared task pool, screenshots, the player box, the
 * aspect-ratio player view and the system-player audio path. Tests that need lesson data load it
 * with Lessons.open and then read it through the OCSPlayerModel, StoryHistoryManager and
 * PlayerManager singletons. Work posted to the main looper only runs when a test idles the looper,
 * so tests idle it or poll with Lessons.await before asserting. The task-pool test holds the
 * shared workers and must always release them, because the tests that follow need them.
 */
package com.quavivik.ocs.playv5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.player.djinni.EffectInfo;
import com.quavivik.ocs.player.media.AudioDecPlayer;
import com.quavivik.ocs.playv5.base.BaseOCSPlayerView;
import com.quavivik.ocs.playv5.core.PlayerManager;
import com.quavivik.ocs.playv5.core.SoundPlayer;
import com.quavivik.ocs.playv5.core.StoryHistoryManager;
import com.quavivik.ocs.playv5.core.TaskExecutor;
import com.quavivik.ocs.playv5.core.task.BaseCallbackTask;
import com.quavivik.ocs.playv5.core.task.BaseOCSTask;
import com.quavivik.ocs.playv5.device.EffectPlayer;
import com.quavivik.ocs.playv5.device.ScreenAdapter;
import com.quavivik.ocs.playv5.device.ViewCapture;
import com.quavivik.ocs.playv5.media.MediaPlayerWrapper;
import com.quavivik.ocs.playv5.media.OCSVideoView;
import com.quavivik.ocs.playv5.observer.OrientationNotifier;
import com.quavivik.ocs.playv5.observer.PlayerDispatcher;
import com.quavivik.ocs.playv5.observer.ViewObserver;
import com.quavivik.ocs.playv5.playerbox.PlayerBoxView;
import com.quavivik.ocs.playv5.playerbox.SmallPictureView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** The parts the v5 player is built from: stories, element media and effects, the task pool, views. */
@RunWith(RobolectricTestRunner.class)
public class PlayerPartsTest {

    /**
     * Runs after every test, including failed ones, so lessons opened by one test are closed
     * before the next test starts.
     */
    @After
    public void tearDown() throws Exception {
        Lessons.close();
    }

    @Test
    public void storiesStackAndRememberWhereTheyWereLeft() throws Exception {
        // Loads the lesson data that the model and the story manager read; the ids m1 and m3 and
        // the story s2 all come from it.
        Lessons.open(false, 0);
        StoryHistoryManager stories = StoryHistoryManager.getInstance();
        assertEquals("m1", stories.getPrimaryResList().get(0).getId());
        // The page index is set before the push so the pushed history saves page 1, which is
        // checked further down.
        OCSPlayerModel.getInstance().setCurrentPageIndex(1);

        // After the push the stack expects two histories (main plus s2), s2's first resource m3 as
        // the primary list, and one page.
        stories.pushStory("s2", 0);
        assertEquals(2, stories.getHistoryCount());
        assertEquals("m3", stories.getPrimaryResList().get(0).getId());
        assertEquals(1, stories.getPageInfoList().size());
        assertEquals(1, stories.getHistories().get(0).pageIndex);

        // Popping returns to the main story and brings back its two primary resources.
        stories.popStory();
        assertEquals("main", stories.getCurrentHistory().storyId);
        assertEquals(2, stories.getPrimaryResList().size());
    }

    @Test
    public void elementAudioSoundsAndEffectsPlay() throws Exception {
        Lessons.open(false, 0);
        String sound = Lessons.folder() + "/m3-0.ts";
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects the shadow of every MediaPlayer created from here on, so the test can inspect
        // the player that PlayerManager creates internally.
        ShadowMediaPlayer.setCreateListener((android.media.MediaPlayer mp, ShadowMediaPlayer shadow) -> players.add(shadow));
        PlayerManager.getInstance().playAudio(sound);
        // Prepare and start are reached through the main looper, so the state is only STARTED
        // after the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // the same element again while it plays is not restarted
        PlayerManager.getInstance().playAudio(sound);
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        PlayerManager.getInstance().removeAudio(sound);
        assertEquals(ShadowMediaPlayer.State.STOPPED, players.get(0).getState());

        // A SoundPlayer is a separate path from PlayerManager; it plays the same file and must
        // report not playing after release.
        SoundPlayer effectSound = new SoundPlayer();
        effectSound.play(sound);
        assertTrue(effectSound.isPlaying());
        effectSound.release(sound);
        assertFalse(effectSound.isPlaying());

        TextView view = new TextView(Robolectric.buildActivity(Activity.class).setup().get());
        List<EffectInfo> effects = OCSPlayerModel.getInstance().getPage(0).getElementAttributesListInfo().get(0).getEffects();
        EffectPlayer player = new EffectPlayer(view, effects);
        // Drives the effects of the first element of page 0 by progress in milliseconds: the alpha
        // is expected to be 0 at 500 and 1 at 5000 once posted work has run.
        player.updateProgress(500);
        assertEquals(0f, view.getAlpha(), 0);
        player.updateProgress(5000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1f, view.getAlpha(), 0);
    }

    @Test
    public void queuedTasksGetTheResumeSignalAndAnswerOnTheCallersThread() throws Exception {
        // busy holds both workers inside execute until the finally block; running counts the two
        // tasks that have started.
        final CountDownLatch busy = new CountDownLatch(1);
        final CountDownLatch running = new CountDownLatch(2);
        for (int i = 0; i < 2; i++) {
            new BaseCallbackTask() {
                @Override
                public Object execute() throws Exception {
                    running.countDown();
                    busy.await();
                    return null;
                }
            }.submit();
        }
        // both workers busy, so the next task stays queued
        assertTrue(running.await(10, java.util.concurrent.TimeUnit.SECONDS));
        final List<Object> answers = new ArrayList<>();
        BaseOCSTask queued = new BaseCallbackTask() {
            @Override
            public Object execute() {
                return Thread.currentThread().getName();
            }

            @Override
            public void onResult(Object result) {
                answers.add(result);
                answers.add(Looper.myLooper() == Looper.getMainLooper());
            }
        };
        try {
            // The pause signal is sent before submit, and the queued task is expected to report
            // priority 9; stopQueuedTasks must put it back to DEFAULT_PRIORITY.
            queued.sendPauseSignal();
            queued.submit();
            // Gives the executor time to handle the submission before the priority is read.
            Thread.sleep(50);
            assertEquals(9, queued.getPriority());

            TaskExecutor.getInstance().stopQueuedTasks();
            assertEquals(BaseOCSTask.DEFAULT_PRIORITY, queued.getPriority());
        } finally {
            // the shared workers are freed whatever happened (the next tests need them)
            busy.countDown();
        }
        // Once the workers are freed, the queued task runs and onResult fills answers: first the
        // worker thread name, then whether the callback ran on the main looper.
        Lessons.await(() -> answers.size() == 2);
        assertTrue(((String) answers.get(0)).startsWith("Task #"));
        assertEquals(true, answers.get(1));
    }

    @Test
    public void aScreenshotIsAJpegOfTheViewWithoutTheHiddenViews() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.BLUE);
        View controls = new View(activity);
        controls.setBackgroundColor(Color.RED);
        root.addView(controls, new FrameLayout.LayoutParams(40, 40));
        activity.setContentView(root, new FrameLayout.LayoutParams(200, 100));
        // An explicit measure and layout give the root a definite 200 by 100 size, which the
        // decoded JPEG must match.
        root.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 200, 100);

        File file = new File(activity.getExternalCacheDir(), "courseware_screenshot.jpg");
        // controls is passed as a view to hide; the last assertion requires its visibility to be
        // VISIBLE again after the capture.
        ViewCapture.saveScreenshot(root, new View[]{controls}, file.getPath());
        // The file is written off the calling thread, so the test polls until it has content.
        Lessons.await(() -> file.length() > 0);
        Bitmap picture = BitmapFactory.decodeFile(file.getPath());
        assertEquals(200, picture.getWidth());
        assertEquals(100, picture.getHeight());
        assertEquals(View.VISIBLE, controls.getVisibility());
    }

    @Test
    public void thePlayerBoxSwapsVideoAndContentAndFollowsTheLayout() throws Exception {
        Lessons.open(false, 0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerBoxView box = new PlayerBoxView(activity);
        View content = new View(activity);
        box.setContentView(content);
        FrameLayout main = (FrameLayout) box.findViewById(com.quavivik.ocs.player.R.id.ll_main_view);
        assertSame(content, main.getChildAt(0));

        // One toggle puts the OCSVideoView into the main frame and a second toggle puts the
        // content back.
        box.toggleSmallView();
        assertTrue(main.getChildAt(0) instanceof OCSVideoView);
        box.toggleSmallView();
        assertSame(content, main.getChildAt(0));

        // a prepared player is shown in the video view
        box.toggleSmallView();
        View video = main.getChildAt(0);
        // The video view stays GONE until PlayerDispatcher announces a prepared player.
        assertEquals(View.GONE, video.getVisibility());
        PlayerDispatcher.getInstance().notifyMediaPrepared(new MediaPlayerWrapper(activity, true));
        assertEquals(View.VISIBLE, video.getVisibility());

        ScreenAdapter.getInstance().setScreenSize(900, 600);
        box.updateLayout();
        // The small view's width is one third of the scaled width plus padding on both sides; for
        // example, a scaled width of 900 and paddingPx 10 give 300 + 20 = 320.
        int expected = (int) (ScreenAdapter.getInstance().getScaledWidth() / 3.0f + 2 * SmallPictureView.paddingPx);
        // The orientation notice is what applies the computed width to ll_small_view.
        OrientationNotifier.getInstance().notifyOrientationChanged(Configuration.ORIENTATION_LANDSCAPE);
        assertEquals(expected, box.findViewById(com.quavivik.ocs.player.R.id.ll_small_view).getLayoutParams().width);
    }

    @Test
    public void thePlayerViewTakesItsAspectRatioAndTellsTheObservers() throws Exception {
        Lessons.open(false, 0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> told = new ArrayList<>();
        // Records both observer callbacks; exactly one record is expected after setAspectRatio.
        OrientationNotifier.getInstance().addObserver(new ViewObserver() {
            @Override
            public void onViewSizeChanged(int orientation) {
                told.add("orientation " + orientation);
            }

            @Override
            public void initGestureDetector() {
                told.add("layout");
            }
        });
        final int[] size = new int[2];
        BaseOCSPlayerView view = new BaseOCSPlayerView(activity) {
            @Override
            protected void onInitPlayer(Context context) {
            }

            @Override
            public void onLayoutSizeChanged(int width, int height) {
                size[0] = width;
                size[1] = height;
            }
        };
        activity.setContentView(view);
        // The height is width * 9 / 16 in integer division; for example, width 1080 gives 9720 /
        // 16 = 607.
        view.setAspectRatio(16, 9);
        int width = ScreenAdapter.getScreenWidth(activity);
        assertEquals(width, size[0]);
        assertEquals(width * 9 / 16, size[1]);
        assertEquals(width * 9 / 16, view.getLayoutParams().height);
        assertEquals(1, told.size());

        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Dispatching a landscape configuration must make the latest record "orientation 2", the
        // value of ORIENTATION_LANDSCAPE.
        view.dispatchConfigurationChanged(landscape);
        assertEquals("orientation " + Configuration.ORIENTATION_LANDSCAPE, told.get(told.size() - 1));
    }

    @Test
    public void withoutTheNativeDecoderAudioPlaysThroughTheSystemPlayer() throws Exception {
        File media = File.createTempFile("lesson", ".dat");
        try (RandomAccessFile file = new RandomAccessFile(media, "rw")) {
            // The file only needs this length; its bytes are never written.
            file.setLength(2112001 + 4096);
        }
        // Every data source reports 3000 ms, which is the duration the player must return.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        final List<String> done = new ArrayList<>();
        AudioDecPlayer player = new AudioDecPlayer();
        player.setCompletionListener(() -> done.add("completed"));
        player.setDataSource(media.getPath());
        assertEquals(3000, player.getDuration());
        player.play();
        assertTrue(player.isPlaying());
        // Advancing the looper just past 3000 ms must fire the completion listener exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3100));
        assertEquals(1, done.size());
        assertTrue(player.isCompleted());
    }
}
