/*
 * Robolectric tests for the v5 player screens in a landscape 960x540dp configuration, covering the
 * player activity, the demo activity and the image activity. Statically imported V5Lesson helpers
 * build intents from lesson items, a callback and an optional mode, open activities, advance time
 * and find views by text or class. V5Lesson.close runs after each test. The assertions read
 * playback and page state from the PlayerFacade and OCSPlayerModel singletons. The nested Callback
 * records every callback as a string in call order, so tests can compare exact sequences.
 */
package com.quavivik.ocs.playv5;

import static com.quavivik.ocs.playv5.V5Lesson.await;
import static com.quavivik.ocs.playv5.V5Lesson.dismissGuide;
import static com.quavivik.ocs.playv5.V5Lesson.find;
import static com.quavivik.ocs.playv5.V5Lesson.item;
import static com.quavivik.ocs.playv5.V5Lesson.open;
import static com.quavivik.ocs.playv5.V5Lesson.play;
import static com.quavivik.ocs.playv5.V5Lesson.run;
import static com.quavivik.ocs.playv5.V5Lesson.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.quavivik.ocs.OCSPlayerCallback;
import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.playv5.core.PlayerFacade;
import com.quavivik.ocs.playv5.ui.element.SummaryView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The v5 player's screens on the lessons of the stand-in courseware server (V5Lesson). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class OCSPlayerScreensTest {

    @After
    public void tearDown() throws Exception {
        // This runs after every test, pass or fail, so what V5Lesson opened never carries into the
        // next test.
        V5Lesson.close();
    }

    private static int position() {
        // Returns the position, in milliseconds, of the singleton facade that every screen in
        // these tests plays through.
        return PlayerFacade.getInstance().getPosition();
    }

    @Test
    public void thePlayerScreenShowsTheManagersLessonFullScreenInLandscapeAndClosesWithoutOne() {
        // An intent with no lesson items makes the player activity finish itself while it opens.
        OCSPlayerActivity empty = open(OCSPlayerActivity.class, new Intent());
        assertTrue(empty.isFinishing());

        Intent intent = play(Arrays.asList(item(5002, "Shapes")), null, null);
        OCSPlayerActivity screen = open(OCSPlayerActivity.class, intent);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.player_root) instanceof OCSPlayerFragment);
        // Text from the lesson's page appearing is the sign that the fragment loaded the lesson.
        await(() -> text(screen.getWindow().getDecorView(), "Circles are round") != null);
    }

    @Test
    public void aRecreatedPlayerScreenKeepsItsOnePlayerFragment() {
        open(OCSPlayerActivity.class, play(Arrays.asList(item(5002, "Shapes")), null, null));
        OCSPlayerActivity again = (OCSPlayerActivity) V5Lesson.screen().recreate().get();
        // Half a second lets the recreated activity settle. The count then shows that recreation
        // keeps exactly one player fragment instead of adding a second.
        run(500);
        long players = again.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof OCSPlayerFragment).count();
        assertEquals(1, players);
    }

    @Test
    public void theFragmentPausesWithTheScreenResumesWithItAndItsExitClosesIt() {
        OCSPlayerActivity screen = open(OCSPlayerActivity.class, play(Arrays.asList(item(5002, "Shapes")), null, null));
        dismissGuide(screen);
        await(() -> PlayerFacade.getInstance().isPlaying());

        // The pause goes through the activity controller's lifecycle, so the fragment must follow
        // the activity rather than a direct player call.
        V5Lesson.screen().pause();
        run(300);
        assertFalse(PlayerFacade.getInstance().isPlaying());
        V5Lesson.screen().resume();
        await(() -> PlayerFacade.getInstance().isPlaying());

        screen.findViewById(R.id.btn_exit_play).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aV5LessonFromTheServerPlaysPausesSeeksIsAnsweredAndReachesTheSummary() {
        Callback callback = new Callback();
        OCSPlayerActivity screen = open(OCSPlayerActivity.class, play(Arrays.asList(item(5002, "Shapes")), callback, null));
        View root = screen.getWindow().getDecorView();
        dismissGuide(screen);
        run(2000);
        assertTrue(PlayerFacade.getInstance().isPlaying());
        // After 2 s of run time, at least 1500 ms must have played, which leaves up to 500 ms for
        // starting.
        assertTrue(position() >= 1500);
        assertNotNull(text(root, "Shapes"));

        // the first use of the controls shows their guide
        screen.findViewById(R.id.iv_play).performClick();
        dismissGuide(screen);
        assertFalse(PlayerFacade.getInstance().isPlaying());
        // Capturing the position and finding it unchanged after a second proves the pause froze
        // playback, not only the button state.
        int paused = position();
        run(1000);
        assertEquals(paused, position());

        SeekBar bar = screen.findViewById(R.id.seek_bar);
        // A user drag is replayed by calling the listener's start and stop around setProgress.
        // Progress is in milliseconds, so 8000 means 8 s.
        SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
        seek.onStartTrackingTouch(bar);
        bar.setProgress(8000);
        seek.onStopTrackingTouch(bar);
        run(500);
        assertTrue(position() >= 8000);

        screen.findViewById(R.id.iv_play).performClick();
        // Resuming plays on until the model reaches page index 1, where playback stops and waits
        // for an answer.
        await(() -> OCSPlayerModel.getInstance().getCurrentPageIndex() == 1 && !PlayerFacade.getInstance().isPlaying());
        text(root, "Circle").performClick();
        // Answering moves the lesson to page index 2, whose summary view must show the 100% score.
        await(() -> OCSPlayerModel.getInstance().getCurrentPageIndex() == 2);
        assertNotNull(text(find(root, SummaryView.class), "100%"));
        // the completed lesson's summary shows the completion dialog
        await(() -> callback.calls.contains("learnt 5002"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        text(root, "提交").performClick();
        // The list is compared whole, so no refresh, error or completion may slip in between
        // learning and rating.
        assertEquals(Arrays.asList("learnt 5002", "rated 555"), callback.calls);
    }

    /**
     * Records each callback as a short string in the order it arrives. sign is what the refresh
     * call hands back and is null unless a test sets it.
     */
    static class Callback extends OCSPlayerCallback {
        final List<String> calls = new ArrayList<>();
        String sign;

        @Override
        public String onRefreshUserSign(OCSItemEntity item) {
            calls.add("refresh");
            return sign;
        }

        @Override
        public void onError(OCSItemEntity item, int code, String message) {
            calls.add("error " + message);
        }

        @Override
        public void onComplete(OCSItemEntity item, int duration) {
            calls.add("complete " + item.mLessonID);
        }

        @Override
        public void onCompleteLearning(OCSItemEntity item) {
            calls.add("learnt " + item.mLessonID);
        }

        @Override
        public void onSubmitSummaryPage(OCSItemEntity item, int type, int success, int error) {
            // The three numbers are joined with no separator, so type 5, success 5 and error 5
            // give "rated 555", though other splits would print the same.
            calls.add("rated " + type + success + error);
        }
    }

    @Test
    public void anExpiredSignIsRefreshedThroughTheCallbackAndWithoutANewOneTheLessonStopsOnTheAuthError() {
        Callback callback = new Callback();
        callback.sign = V5Lesson.SIGN;
        OCSItemEntity item = item(5002, "Shapes");
        // An expired sign forces the player to ask the callback for a new one before it loads.
        item.mXUserSign = "sign-expired";
        OCSPlayerActivity screen = open(OCSPlayerActivity.class, play(Arrays.asList(item), callback, null));
        await(() -> text(screen.getWindow().getDecorView(), "Circles are round") != null);
        assertEquals(Arrays.asList("refresh"), callback.calls);
        // The refreshed sign is written back into the item the test passed in.
        assertEquals(V5Lesson.SIGN, item.mXUserSign);
        // The first screen is closed fully through its controller before the second one opens.
        V5Lesson.screen().pause().stop().destroy();

        // (5002 stays in the decrypt cache for its time to live)
        Callback refused = new Callback();
        // A different lesson is used so the earlier successful decryption cannot serve it. Because
        // this callback returns a null sign, the refresh fails with an authorisation error.
        OCSItemEntity stale = item(5003, "Lines");
        stale.mXUserSign = "sign-expired";
        OCSPlayerActivity again = open(OCSPlayerActivity.class, play(Arrays.asList(stale), refused, null));
        await(() -> text(again.getWindow().getDecorView(), "课件解密失败") != null);
        assertEquals(Arrays.asList("refresh", "error 课件授权失败"), refused.calls);
    }

    @Test
    public void aV3LessonStaysBehindTheLicenceCheckAndItsRetryAsksAgain() {
        Callback callback = new Callback();
        // The v3 item is built directly from a resource folder and placed in the model. The intent
        // carries only the callback, with no item list.
        OCSItemEntity item = new OCSItemEntity(3001, "v3", 301, "class",
                Lessons.class.getResource("/ocs/lesson-v3").getFile(), "10001", "Xiao Ming", "token-10001");
        OCSPlayerModel.getInstance().setItems(new ArrayList<>(Arrays.asList(item)));
        Intent intent = new Intent().putExtra(com.quavivik.ocs.constant.OcsConstants.CALLBACK_KEY, callback);
        V5Lesson.host();
        OCSPlayerActivity screen = open(OCSPlayerActivity.class, intent);
        View root = screen.getWindow().getDecorView();
        await(() -> text(root, "课件解密失败") != null);
        assertEquals(Arrays.asList("error 课件授权失败"), callback.calls);

        text(root, "刷新").performClick();
        // A second callback entry shows that the retry asked again. The screen keeps the error and
        // nothing plays.
        await(() -> callback.calls.size() == 2);
        assertNotNull(text(root, "课件解密失败"));
        assertFalse(PlayerFacade.getInstance().isPlaying());
    }

    @Test
    public void aVideoLessonPlaysItsVideoInTheVideoBox() {
        OCSPlayerActivity screen = open(OCSPlayerActivity.class, play(Arrays.asList(V5Lesson.video()), null, V5Lesson.videoMode()));
        View root = screen.getWindow().getDecorView();
        dismissGuide(screen);
        await(() -> PlayerFacade.getInstance().isPlaying());
        // The video's duration of 10000 ms must come through the facade, which shows that the
        // video player is the one in use.
        assertEquals(10000, PlayerFacade.getInstance().getDuration());
        assertNotNull(text(root, "Film"));
        assertNotNull(find(root, com.quavivik.ocs.playv5.media.OCSVideoView.class));
    }

    @Test
    public void aVideoFileTheSystemPlayerCannotOpenEndsInTheError() {
        OCSItemEntity film = V5Lesson.video();
        film.mMediaPath = "/nowhere/film.mp4";
        // With a path that does not exist and this player type, the test requires the screen to
        // end in the error view instead of playing.
        film.mPlayerType = 0;
        OCSPlayerActivity screen = open(OCSPlayerActivity.class, play(Arrays.asList(film), null, V5Lesson.videoMode()));
        await(() -> find(screen.getWindow().getDecorView(), com.quavivik.ocs.playv5.widget.OCSPlayErrorView.class) != null);
    }

    @Test
    public void aTwoLessonListOffersTheNextLessonAtTheEndAndPlaysIt() {
        Callback callback = new Callback();
        OCSPlayerActivity screen = open(OCSPlayerActivity.class,
                play(Arrays.asList(item(5003, "Lines"), item(5002, "Shapes")), callback, null));
        View root = screen.getWindow().getDecorView();
        dismissGuide(screen);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Only the first lesson's completion may be reported before the dialog offering the next
        // lesson appears.
        assertEquals(Arrays.asList("complete 5003"), callback.calls);
        Dialog next = ShadowDialog.getLatestDialog();
        assertNotNull(text(next.getWindow().getDecorView(), "本课已学完，继续学习下一课吗？"));

        // Confirming the dialog switches the model's current item to the second lesson, which then
        // plays.
        text(next.getWindow().getDecorView(), "确定").performClick();
        await(() -> text(root, "Circles are round") != null);
        assertNotNull(text(root, "Shapes"));
        assertEquals(5002, OCSPlayerModel.getInstance().getCurrentItem().mLessonID);
        await(() -> PlayerFacade.getInstance().isPlaying());
    }

    @Test
    public void theProgressSavedOnLeavingIsRestoredOnTheNextOpen() {
        OCSPlayerActivity screen = open(OCSPlayerActivity.class, play(Arrays.asList(item(5002, "Shapes")), null, null));
        dismissGuide(screen);
        run(4000);
        // the time the control bar shows is what is kept
        int left = ((SeekBar) screen.findViewById(R.id.seek_bar)).getProgress();
        assertTrue(left >= 3000);
        // Pause, stop and destroy run in lifecycle order, then half a second passes so the
        // progress can be saved.
        V5Lesson.screen().pause().stop().destroy();
        run(500);

        OCSPlayerActivity again = open(OCSPlayerActivity.class, play(Arrays.asList(item(5002, "Shapes")), null, null));
        await(() -> position() > 0);
        // Both the facade and the seek bar must come back within 200 ms of the saved value.
        assertTrue(Math.abs(position() - left) < 200);
        assertTrue(Math.abs(((SeekBar) again.findViewById(R.id.seek_bar)).getProgress() - left) < 200);
    }

    @Test
    @Config(qualifiers = "w540dp-h960dp-port-xhdpi")
    public void theDemoScreenPlaysTheCurrentLessonAndGoesFullScreenWithTheOrientation() {
        Intent intent = play(Arrays.asList(item(5002, "Shapes")), null, null);
        OCSPlayerDemoActivity screen = open(OCSPlayerDemoActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), OCSPlayerDemoActivity.class));
        // In portrait, the demo screen forces the non-fullscreen flag.
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN) != 0);
        dismissGuide(screen);
        await(() -> PlayerFacade.getInstance().isPlaying());

        screen.findViewById(R.id.iv_fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        // Robolectric does not apply a requested orientation itself, so the test switches
        // qualifiers and delivers the configuration change by hand.
        RuntimeEnvironment.setQualifiers("w960dp-h540dp-land-xhdpi");
        V5Lesson.screen().configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // back in landscape returns to portrait, in portrait it closes
        screen.findViewById(R.id.btn_exit_play).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void theImageScreenShowsAFileThroughUilAndAUrlThroughGlideAndHandsItsIntentBack() throws Exception {
        // The 40x30 bitmap is filled with one colour and saved as lossless PNG, so its centre
        // pixel at (20, 15) must come back unchanged.
        Bitmap orange = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        orange.eraseColor(Color.rgb(0xFF, 0x8F, 0x00));
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            orange.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity caller = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        // start is called from a plain host activity, and the intent it started is opened as the
        // image screen.
        OCSPlayerImageActivity.start(caller, file.getPath());
        OCSPlayerImageActivity screen = open(OCSPlayerImageActivity.class, shadowOf(caller).getNextStartedActivity());
        Bitmap shown = ((BitmapDrawable) ((android.widget.ImageView) screen.findViewById(R.id.imgViewer)).getDrawable()).getBitmap();
        assertEquals(Color.rgb(0xFF, 0x8F, 0x00), shown.getPixel(20, 15));

        screen.findViewById(R.id.btnBack).performClick();
        assertTrue(screen.isFinishing());
        // Back finishes the screen with result code 5 and hands the image path back under
        // KEY_IMG_URL.
        assertEquals(5, shadowOf(screen).getResultCode());
        assertEquals(file.getPath(), shadowOf(screen).getResultIntent().getStringExtra(OCSPlayerImageActivity.KEY_IMG_URL));

        // The URL is built from a system property, and the test only waits until some drawable is
        // set.
        OCSPlayerImageActivity.start(caller, System.getProperty("quavivik.api.host") + "/ocs/media/pic.png");
        OCSPlayerImageActivity online = open(OCSPlayerImageActivity.class, shadowOf(caller).getNextStartedActivity());
        await(() -> ((android.widget.ImageView) online.findViewById(R.id.imgViewer)).getDrawable() != null);
    }
}
