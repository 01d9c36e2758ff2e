package com.quavivik.ocs.player.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavivik.ocs.OCSPlayerCallback;
import com.quavivik.ocs.OCSPlayerManager;
import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.constant.OcsConstants;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.ui.QuestionAlertDialog;
import com.quavivik.ocs.player.ui.ele.ChoiceQuestionItem;
import com.quavivik.ocs.playv5.device.ResourceDownloader;
import com.quavivik.ocs.progress.PlayProgress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The v3/v4 lesson screen, started behind the licence check with a lesson made here (LegacyLesson). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class OCSPlayerActivityTest {

    /** What the screen tells its caller. */
    static class Events extends OCSPlayerCallback {
        static final List<String> LOG = new ArrayList<>();

        @Override
        public void onOpen(OCSItemEntity item) {
            LOG.add("open " + item.mLessonID);
        }

        @Override
        public void onError(OCSItemEntity item, int code, String message) {
            LOG.add("error " + code);
        }

        @Override
        public void onPause(OCSItemEntity item, int position, int duration) {
            LOG.add("pause " + position);
        }

        @Override
        public void onClose(OCSItemEntity item, int position, int duration) {
            LOG.add("close " + position + " " + duration);
        }

        @Override
        public void onComplete(OCSItemEntity item, int duration) {
            LOG.add("complete " + duration);
        }

        @Override
        public void onCompleteLearning(OCSItemEntity item) {
            LOG.add("learnt " + item.mLessonID);
        }
    }

    private ActivityController<OCSPlayerActivity> controller;
    private OCSPlayerActivity activity;

    @Before
    public void setUp() {
        Events.LOG.clear();
        LegacyLesson.registerOcs();
    }

    @After
    public void tearDown() {
        PlayProgress.getInstance().release();
        OCSPlayerModel.getInstance().release();
    }

    private void open(OCSItemEntity... items) {
        LegacyLesson.open(items);
        Intent intent = new Intent().putExtra(OcsConstants.CALLBACK_KEY, new Events());
        controller = Robolectric.buildActivity(OCSPlayerActivity.class, intent).setup();
        activity = controller.get();
        for (int i = 0; i < 200 && activity.getViewPagerAdapter() == null; i++) {
            sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the lesson loaded and the service connected", activity.getViewPagerAdapter());
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void play(long ms) {
        for (long t = 0; t < ms; t += 500) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        }
    }

    private int page() {
        return ((com.quavivik.ocs.player.ui.ViewPager) activity.findViewById(R.id.pager_mainpage_container)).getCurrentItem();
    }

    private SeekBar seekBar() {
        return activity.findViewById(R.id.mediacontroller_progress);
    }

    private static <T extends View> T find(View view, Class<T> type, int nth) {
        List<T> found = new ArrayList<>();
        collect(view, type, found);
        return found.size() > nth ? found.get(nth) : null;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    @Test
    public void playManagerRefusesTheLessonForItsLicence() throws Exception {
        OCSItemEntity item = LegacyLesson.item(4101, "Greetings");
        OCSPlayerModel.getInstance().setItems(java.util.Collections.singletonList(item));
        OCSPlayerManager.getInstance().play(item, new Events());
        for (int i = 0; i < 200 && Events.LOG.isEmpty(); i++) {
            sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(Events.LOG.toString(), Events.LOG.get(0).startsWith("error 8801"));
        assertEquals(null, shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void playsFlipsOnEndTimeGradesAnswersAndASecondOpenRestoresProgress() throws Exception {
        open(LegacyLesson.item(4111, "Greetings"));
        assertEquals("[open 4111]", Events.LOG.toString());
        assertEquals(5, activity.getViewPagerAdapter().getCount());
        assertEquals("Greetings", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());

        // the timer at 5 s holds the lesson for its 2 s countdown
        long start = SystemClock.uptimeMillis();
        play(9000);
        assertTrue(Events.LOG.toString(), Events.LOG.get(1).matches("pause 5\\d\\d\\d"));
        assertTrue(SystemClock.uptimeMillis() - start - activity.getPlayerProxy().getCurrentPosition() >= 1900);
        assertTrue(activity.getPlayerProxy().isPlaying());

        // page 1 ends at 10 s: the choice question, where the lesson waits
        play(4000);
        assertEquals(1, page());
        assertFalse(activity.getPlayerProxy().isPlaying());
        ChoiceQuestionItem hi = find(activity.getViewPagerAdapter().getCurrentPageView(), ChoiceQuestionItem.class, 1);
        ((View) hi.getAnswerView().getParent()).performClick();
        assertEquals("1", PlayProgress.getInstance().getAnswer("q1"));
        assertEquals(100, PlayProgress.getInstance().getScore());
        play(1600);
        assertEquals(2, page());

        controller.pause().stop();
        activity.finish();
        assertTrue(Events.LOG.toString(), Events.LOG.get(Events.LOG.size() - 1).matches("close \\d+ " + LegacyLesson.LESSON_MS));

        open(LegacyLesson.item(4111, "Greetings"));
        assertEquals(2, page());
        assertEquals("1", PlayProgress.getInstance().getAnswer("q1"));
    }

    @Test
    public void theQuestionAndPlayButtonsTappedWhileTheLessonLoadsDoNothingAndItStillOpens() throws Exception {
        LegacyLesson.open(LegacyLesson.item(4161, "Greetings"));
        Intent intent = new Intent().putExtra(OcsConstants.CALLBACK_KEY, new Events());
        controller = Robolectric.buildActivity(OCSPlayerActivity.class, intent).create().start().postCreate(null).resume();
        activity = controller.get();
        assertNull(activity.getViewPagerAdapter());
        activity.findViewById(R.id.iv_question).performClick();
        // the button starts as pause: the first tap pauses, the second plays
        activity.findViewById(R.id.control_play).performClick();
        activity.findViewById(R.id.control_play).performClick();
        assertNull(ShadowDialog.getLatestDialog());

        controller.visible();
        for (int i = 0; i < 200 && activity.getViewPagerAdapter() == null; i++) {
            sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(5, activity.getViewPagerAdapter().getCount());
        assertEquals("[open 4161, pause 0]", Events.LOG.toString());
    }

    @Test
    public void aSeekPastAnUnansweredQuestionAsksToAnswerItFirst() throws Exception {
        open(LegacyLesson.item(4121, "Greetings"));
        SeekBar bar = seekBar();
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        int before = bar.getProgress();
        listener.onProgressChanged(bar, 25000, true);
        shadowOf(Looper.getMainLooper()).idle();
        listener.onStopTrackingTouch(bar);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof QuestionAlertDialog && dialog.isShowing());
        assertEquals(before, bar.getProgress());
        ((Button) dialog.findViewById(R.id.left_button)).performClick();
        assertEquals(1, page());
    }

    @Test
    public void bothAnswersLeadToTheSummaryAndTheEndOffersTheNextLessonBehindItsLicence() throws Exception {
        open(LegacyLesson.item(4131, "Greetings"), LegacyLesson.item(4132, "Farewells"));
        activity.notifyCommand(1006, new int[]{0}, null);
        play(100);
        ChoiceQuestionItem hi = find(activity.getViewPagerAdapter().getCurrentPageView(), ChoiceQuestionItem.class, 1);
        ((View) hi.getAnswerView().getParent()).performClick();
        play(1600);
        activity.notifyCommand(1006, new int[]{0}, null);
        play(100);
        assertEquals(3, page());
        View fill = activity.getViewPagerAdapter().getCurrentPageView();
        find(fill, EditText.class, 0).setText("am");
        find(fill, EditText.class, 1).setText("re");
        fill.findViewById(R.id.btnSumbit).performClick();
        assertEquals(200, PlayProgress.getInstance().getScore());
        play(1600);
        assertEquals(4, page());
        assertTrue(Events.LOG.toString(), Events.LOG.contains("learnt 4131"));

        // the end of the audio: completion, then the next lesson on "确定"
        SeekBar bar = seekBar();
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, bar.getMax(), true);
        assertTrue(Events.LOG.toString(), Events.LOG.contains("complete " + LegacyLesson.LESSON_MS));
        // the next lesson's licence is checked, and refused
        Dialog next = ShadowDialog.getLatestDialog();
        ((Button) next.findViewById(R.id.right_button)).performClick();
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertTrue(Events.LOG.toString(), Events.LOG.get(Events.LOG.size() - 2).startsWith("error 8801"));
    }

    @Test
    public void aVideoLessonPlaysOnTheSurfaceThatTheVideoMarkHolds() throws Exception {
        open(LegacyLesson.item(4151, "Video", 5));
        assertTrue(activity.isVideo());
        View surface = activity.getPlayerProxy().getSurfaceView();
        play(1500);
        assertTrue(activity.getPlayerProxy().isPlaying());
        activity.goNextPage();
        activity.goNextPage();
        play(100);
        assertEquals(2, page());
        assertEquals(R.id.videoMarkView, ((View) surface.getParent()).getId());
    }

    @Test
    public void feedbackTakesAScreenshotAndTheBarragePenOpensItsDialog() throws Exception {
        LegacyLesson.open(LegacyLesson.item(4141, "Greetings"));
        com.quavivik.ocs.playv5.media.OCSPlayerConfig config = new com.quavivik.ocs.playv5.media.OCSPlayerConfig();
        config.setBarrageOn(true);
        Intent intent = new Intent().putExtra(OcsConstants.PLAYER_CONFIG_KEY, config);
        activity = Robolectric.buildActivity(OCSPlayerActivity.class, intent).setup().get();
        for (int i = 0; i < 200 && activity.getViewPagerAdapter() == null; i++) {
            sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        activity.findViewById(R.id.iv_question).performClick();
        File screenshot = new File(ResourceDownloader.getCacheRoot(), "courseware_screenshot.jpg");
        for (int i = 0; i < 200 && !screenshot.exists(); i++) {
            sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(screenshot.exists());
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertTrue(feedback.isShowing());
        feedback.dismiss();

        activity.findViewById(R.id.img_barrage_write).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.quavivik.ocs.playv5.widget.BarrageSendDialog);
    }
}
