/*
 * Opens lesson 5002 in OCSPlayerActivity through V5Lesson and drives the control bar, settings,
 * feedback, barrage, loading, message and top-bar views while it plays. Most tests start from
 * playing, which opens the screen, dismisses the guide and waits for PlayerFacade to play. The
 * checks read the facade's position, the model's page index, recorded analytics events, toasts,
 * dialogs and the barrage server's list. tearDown closes the lesson so the singletons are empty
 * for the next test.
 */
package com.quavivik.ocs.playv5;

import static com.quavivik.ocs.playv5.V5Lesson.await;
import static com.quavivik.ocs.playv5.V5Lesson.dismissGuide;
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

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.SeekBar;

import com.quavivik.framework.analytics.AnalyticsAgent;
import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.courseware.CoursewareBridge;
import com.quavivik.ocs.player.util.PreferenceUtils;
import com.quavivik.ocs.playv5.core.PlayerFacade;
import com.quavivik.ocs.playv5.media.OCSPlayerConfig;
import com.quavivik.ocs.playv5.widget.BarrageSendDialog;
import com.quavivik.ocs.playv5.listener.PlaybackListenerAdapter;
import com.quavivik.ocs.playv5.widget.FeedbackDialog;
import com.quavivik.ocs.playv5.widget.FullscreenLoadingDialog;
import com.quavivik.ocs.playv5.widget.MessageDialog;
import com.quavivik.ocs.playv5.widget.OCSPlayerTopBar;
import com.quavivik.ocs.playv5.widget.loading.OCSPlayerLoadingView;
import com.quavivik.ocs.playv5.widget.SettingsDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The v5 player's control bar and its dialogs, on lesson 5002 of the stand-in courseware server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class OCSPlayerControlsTest {

    @After
    public void tearDown() throws Exception {
        V5Lesson.close();
    }

    private static int position() {
        return PlayerFacade.getInstance().getPosition();
    }

    private static int page() {
        return OCSPlayerModel.getInstance().getCurrentPageIndex();
    }

    /** The statistics of the player's last event of that code. */
    private static String event(String code) {
        // Walks all recorded events and keeps overwriting json, so the last event with that name
        // wins; it returns null if none was recorded, which makes a following contains call throw.
        String json = null;
        for (AnalyticsAgent.Event event : AnalyticsAgent.getInstance().getEvents()) {
            if (code.equals(event.name)) {
                json = event.params.get("json");
            }
        }
        return json;
    }

    /** The lesson's barrages as the barrage server lists them. */
    private static String barrages() {
        try {
            // Asks the host named by the quavivik.api.host system property for lesson 5002's
            // barrages, with V5Lesson's sign and tenant in the headers.
            HttpURLConnection get = (HttpURLConnection) new URL(System.getProperty("quavivik.api.host") + "/v1/barrages/5002").openConnection();
            get.setRequestProperty("X-User-Sign", V5Lesson.SIGN);
            get.setRequestProperty("X-Tenant-Id", V5Lesson.TENANT);
            return new String(get.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            // An IOException becomes an AssertionError, so a failing request stops the test, also
            // inside await.
            throw new AssertionError(e);
        }
    }

    private static OCSPlayerActivity playing() {
        return playing(null);
    }

    private static OCSPlayerActivity playing(OCSPlayerConfig config) {
        // config may be null, as playing() passes it, for the default settings.
        OCSPlayerActivity screen = open(OCSPlayerActivity.class, play(Arrays.asList(item(5002, "Shapes")), null, config));
        dismissGuide(screen);
        await(() -> PlayerFacade.getInstance().isPlaying());
        return screen;
    }

    @Test
    public void theControlBarGoesBackFiveSecondsMovesBetweenPagesRefusesUnplayablePagesAndFades() {
        OCSPlayerActivity screen = playing();
        // After 6 s of play, going back five seconds must land under 2500 ms, which leaves room
        // for the 300 ms run after the click.
        run(6000);
        screen.findViewById(R.id.iv_back5).performClick();
        run(300);
        assertTrue(position() < 2500);
        // The back-five click records event 10000104 with the lesson id in its json.
        assertTrue(event("10000104").contains("\"lessonId\":\"5002\""));

        screen.findViewById(R.id.iv_next).performClick();
        dismissGuide(screen);
        // Next moves to page 1, where playback stops; a second next is refused with a toast while
        // the question on page 1 is unanswered.
        await(() -> page() == 1 && !PlayerFacade.getInstance().isPlaying());
        screen.findViewById(R.id.iv_next).performClick();
        assertEquals("请先完成本题再往后翻页", ShadowToast.getTextOfLatestToast());

        // the summary lies behind the unanswered question: the bar goes back to where it was
        SeekBar bar = screen.findViewById(R.id.seek_bar);
        int before = bar.getProgress();
        SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
        // The drag is simulated by calling the bar's own listener around setProgress, as a touch
        // would.
        seek.onStartTrackingTouch(bar);
        bar.setProgress(25000);
        seek.onStopTrackingTouch(bar);
        run(500);
        assertEquals(before, bar.getProgress());
        assertEquals(1, page());

        screen.findViewById(R.id.iv_pre).performClick();
        await(() -> page() == 0);

        View controls = screen.findViewById(R.id.iv_control);
        // After 5.5 s without a touch the controls fade to an alpha of 0.3; each click on them
        // then toggles the bottom bar, first hiding it and then showing it again.
        run(5500);
        assertEquals(0.3f, controls.getAlpha(), 0.01f);
        controls.performClick();
        run(1000);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.ll_bottom).getVisibility());
        controls.performClick();
        run(1000);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_bottom).getVisibility());
    }

    @Test
    public void theSettingsPanelSetsTheSpeedAndTheBarrageSwitchAndOpensFeedback() {
        OCSPlayerActivity screen = playing();
        screen.findViewById(R.id.iv_settings).performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue(settings instanceof SettingsDialog && settings.isShowing());

        // Picking 1.5x speed records event 10000105 with the speed, and ticking the barrage box
        // stores true under the barrage switch preference.
        settings.findViewById(R.id.rb_speed_15).performClick();
        assertTrue(event("10000105").contains("\"speed\":\"1.5\""));
        settings.findViewById(R.id.cb_barrage).performClick();
        assertTrue(PreferenceUtils.getBooleanDefault("com.quavivik.ocs.barrage.switch", false));

        // Feedback replaces the settings dialog instead of opening over it.
        settings.findViewById(R.id.tv_feedback).performClick();
        assertFalse(settings.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof FeedbackDialog);
    }

    @Test
    public void theFeedbackPageOpensWithTheLessonsSignOverAScreenshotAndItsBridgeClosesIt() throws Exception {
        OCSPlayerActivity screen = playing();
        screen.findViewById(R.id.iv_settings).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_feedback).performClick();
        FeedbackDialog feedback = (FeedbackDialog) ShadowDialog.getLatestDialog();
        run(500);
        // Opening feedback pauses playback and saves a screenshot; either of the two cache folders
        // is accepted.
        assertFalse(PlayerFacade.getInstance().isPlaying());
        assertTrue(new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "courseware_screenshot.jpg").exists()
                || new File(com.quavivik.ocs.playv5.device.ResourceDownloader.getCacheRoot(), "courseware_screenshot.jpg").exists());

        WebView page = feedback.findViewById(R.id.webview);
        // The page is the bundled feedback asset, loaded with the tenant id, the user sign and the
        // environment in its query.
        assertEquals("file:///android_asset/feedback/index.html?tenantId=7&userSign=sign-10001&envType=0",
                shadowOf(page).getLastLoadedUrl());
        assertNotNull(screen.getAssets().open("feedback/index.html"));
        CoursewareBridge bridge = (CoursewareBridge) shadowOf(page).getJavascriptInterface("HJApp");
        // Calling the HJApp bridge's completion method, as the page's script would, closes the
        // dialog, and playback resumes.
        bridge.ocs_feedBackComplete("{\"question\":\"?\"}", "");
        run(500);
        assertFalse(feedback.isShowing());
        await(() -> PlayerFacade.getInstance().isPlaying());
    }

    @Test
    public void theBarrageDialogSendsToTheBarrageServerAndRefusesASensitiveWord() {
        OCSPlayerConfig config = new OCSPlayerConfig();
        config.setBarrageOn(true);
        OCSPlayerActivity screen = playing(config);
        // the barrage button comes with the barrage switched on in the settings
        screen.findViewById(R.id.iv_settings).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cb_barrage).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_barrage).getVisibility());
        screen.findViewById(R.id.iv_barrage).performClick();
        BarrageSendDialog dialog = (BarrageSendDialog) ShadowDialog.getLatestDialog();
        // Opening the barrage dialog pauses playback.
        run(300);
        assertFalse(PlayerFacade.getInstance().isPlaying());

        ((EditText) dialog.findViewById(R.id.et_barrage)).setText("好课");
        dialog.findViewById(R.id.btn_send).performClick();
        assertFalse(dialog.isShowing());
        // Sending closes the dialog at once, but the barrage reaches the server later, so the test
        // polls the server's list.
        await(() -> barrages().contains(">好课</record>"));

        screen.findViewById(R.id.iv_barrage).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_barrage)).setText("作弊");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_send).performClick();
        // A second barrage with a sensitive word is refused with a toast.
        await(() -> "弹幕含有敏感词".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theLoadingAndMessageDialogsAndTheTopBarDoTheirJobs() {
        OCSPlayerActivity screen = playing();
        List<String> calls = new ArrayList<>();

        FullscreenLoadingDialog loading = new FullscreenLoadingDialog(screen);
        loading.show();
        // showLoading puts an OCSPlayerLoadingView into the dialog's window, and hideLoading sets
        // it to GONE.
        loading.showLoading();
        OCSPlayerLoadingView spinner = V5Lesson.find(loading.getWindow().getDecorView(), OCSPlayerLoadingView.class);
        assertNotNull(spinner);
        loading.hideLoading();
        assertEquals(View.GONE, spinner.getVisibility());

        // Each button takes a string resource and a click listener; clicking the positive button
        // runs its listener and dismisses the dialog.
        MessageDialog message = new MessageDialog(screen, R.string.ocs_continue_to_next)
                .setNegativeButton(R.string.ocs_retry, v -> calls.add("no"))
                .setPositiveButton(R.string.ocs_refresh, v -> calls.add("yes"));
        message.show();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertNotNull(text(shown.getWindow().getDecorView(), "本课已学完，继续学习下一课吗？"));
        text(shown.getWindow().getDecorView(), "刷新").performClick();
        assertFalse(shown.isShowing());

        OCSPlayerTopBar bar = new OCSPlayerTopBar(screen);
        // The top bar's exit button calls onStop on its controller, and its question button opens
        // feedback, which pauses playback, so calls records yes, stop and question in that order.
        bar.setController(new PlaybackListenerAdapter() {
            @Override
            public void onStop() {
                calls.add("stop");
            }
        });
        bar.setQuestionListener(() -> calls.add("question"));
        bar.setTitle("Shapes");
        bar.findViewById(R.id.btn_exit_play).performClick();
        assertEquals(View.VISIBLE, bar.findViewById(R.id.iv_question).getVisibility());
        bar.findViewById(R.id.iv_question).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof FeedbackDialog);
        run(300);
        assertFalse(PlayerFacade.getInstance().isPlaying());
        assertEquals(Arrays.asList("yes", "stop", "question"), calls);
    }
}
