/*
 * Drives exercises from their app URI to the HTML result page and back. open sends a URI through
 * SchemeActivity to the exercise screen, answer ticks radio options, submit checks that the result
 * page is started and builds it, and invoke calls the page's JavaScript handlers the way its
 * script would. The choice test checks the score, the analysis and retry actions, and that a
 * destroyed result page starts nothing. The listening test checks the offline detail file and the
 * fallback to the server when that file is empty. It also checks that the analysis hides the
 * original text until the exercise has been completed on the server.
 */
package com.quavivik.hssubtask.exercise;

import static com.quavivik.hsinterface.http.HSAPIClientTest.waitFor;
import static com.quavivik.hssubtask.listening.ExtensiveListeningTest.texts;
import static com.quavivik.hstask.api.TaskApiTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quavivik.browser.JSBridge;
import com.quavivik.browser.JSWebViewActivity;
import com.quavivik.hjaudioplayer.WavMediaInfo;
import com.quavivik.hsibusiness.account.AccountHammer;
import com.quavivik.hsibusiness.account.UserInfo;
import com.quavivik.hsinterface.download.DownloadPathHelper;
import com.quavivik.hssubtask.ApiUtil;
import com.quavivik.hssubtask.listening.ListeningApi;
import com.quavivik.hssubtask.listening.model.IntensiveListeningSubTaskRecordResult;
import com.quavivik.hssubtask.R;
import com.quavivik.normandy.app.scheme.SchemeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ExerciseResultTest {

    /**
     * Prefix of the app's subtask URIs; each test appends the exercise type and its query of task,
     * subtask, group and source.
     */
    private static final String SUBTASK = "quavivik://com.quavivik.normandy/subtask/";

    @Before
    public void signIn() {
        // The player's media info is set up before sign-in, because the listening exercise below
        // loads audio into its screen.
        WavMediaInfo.install();
        AccountHammer.getInstance().login(new UserInfo(10003, "小刚", ""), "token-10003");
    }

    @Test
    public void aChoiceExerciseShowsItsScoreAndTheResultsActionsReopenItsScreens() throws Exception {
        Activity exercise = open(SUBTASK + "exercise?taskid=126&subtaskid=126-2-2&groupid=g1&from=LESSON");
        // Picks option index 1 for each of the first two questions; the server scores this as 50.
        answer(exercise, 1, 1);
        Activity page = submit(exercise);
        // texts puts a '|' after every visible TextView, so removing them lets a label split
        // across views be compared as one string.
        assertEquals("练习结果：50 分", texts(page).replace("|", ""));

        invoke(page, "exerciseAnalysis");
        Intent analysis = shadowOf(page).getNextStartedActivity();
        assertEquals(ExerciseChoiceActivity.class.getName(), analysis.getComponent().getClassName());
        assertTrue(analysis.getBooleanExtra("analysis", false));
        // The analysis intent is built into a real screen to check that it shows the correct
        // answers in read-only form.
        Activity shown = Robolectric.buildActivity(ExerciseChoiceActivity.class, analysis).setup().get();
        waitFor(() -> texts(shown).contains("正确答案：nectar"));

        invoke(page, "exerciseAgain");
        Intent again = shadowOf(page).getNextStartedActivity();
        assertEquals("126-2-2", again.getStringExtra("subtaskid"));
        assertFalse(again.getBooleanExtra("analysis", false));
        // Retrying starts the exercise again and closes this result page.
        assertTrue(page.isFinishing());

        // Gone, the page no longer reaches the exercise.
        Robolectric.buildActivity(ExerciseH5ResultActivity.class, page.getIntent()).setup().destroy();
        // Drains any start left over, so the null check below sees only what the second
        // exerciseAgain call starts.
        shadowOf(page).getNextStartedActivity();
        invoke(page, "exerciseAgain");
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void aListeningExerciseReadsItsOfflineFileElseTheServerAndItsAnalysisShowsTheTextOnceDone() throws Exception {
        // The offline path is keyed by task, subtask and the detail request URL, the same key the
        // screen uses for its lookup, so the file written here is the one the screen reads.
        String offline = DownloadPathHelper.getLocalFilePath("126", "126-2-1",
                ApiUtil.getDefaultNodeUrl() + "api/v1/tasks/126/subtasksv2/126-2-1");
        new File(offline).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(offline)) {
            // A minimal valid reply with a distinct title and no questions; seeing that title
            // proves the file was used and not the server.
            out.write("{\"code\":0,\"data\":{\"id\":\"126-2-1\",\"title\":\"Kept offline\",\"questions\":[]}}".getBytes(StandardCharsets.UTF_8));
        }
        String uri = SUBTASK + "intensive_listening?taskid=126&subtaskid=126-2-1&groupid=g2&from=LESSON";
        Activity kept = open(uri);
        waitFor(() -> "Kept offline".contentEquals(kept.getTitle()));

        // An empty file is broken: it is deleted (with a word to the user) and the server answers.
        new FileOutputStream(offline).close();
        Activity exercise = open(uri);
        waitFor(() -> "Listening Quiz".contentEquals(exercise.getTitle()));
        assertEquals("离线文件已损坏，请重新下载", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(offline).exists());
        // The audio area has child views, so the server's detail brought an audio part.
        assertTrue(((android.view.ViewGroup) exercise.findViewById(R.id.exercise_audio)).getChildCount() > 0);

        // Opened before any answer is submitted, so the server has no completion record for this
        // subtask yet.
        Activity analysisBefore = Robolectric.buildActivity(ExerciseListeningResultActivity.class, exercise.getIntent()).setup().get();
        waitFor(() -> texts(analysisBefore).contains("Tom has a red kite."));
        // Runs the posted UI work so the "view after finishing" hint is in place before the check.
        ShadowLooper.idleMainLooper();
        assertTrue(texts(analysisBefore).contains("完成练习后可查看原文"));

        // Options 1 and 0 for the first two questions score 100.
        answer(exercise, 1, 0);
        Activity page = submit(exercise);
        assertEquals("练习结果：100 分", texts(page).replace("|", ""));
        // Waits until the server has recorded the completion, so the analysis opened next is built
        // after it and shows the text without the hint.
        waitFor(() -> recordCount() > 0);
        invoke(page, "exerciseAnalysis");
        Intent analysis = shadowOf(page).getNextStartedActivity();
        Activity done = Robolectric.buildActivity(ExerciseListeningResultActivity.class, analysis).setup().get();
        waitFor(() -> texts(done).contains("Tom has a red kite.") && !texts(done).contains("完成练习后可查看原文"));
        invoke(page, "exerciseAgain");
        assertEquals(ExerciseListeningActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // Destroys a result page built from the same intent to end the test; the choice test shows
        // this stops the page from starting the exercise again.
        Robolectric.buildActivity(ExerciseH5ResultActivity.class, page.getIntent()).setup().destroy();
    }

    /**
     * Wraps InterruptedException in AssertionError so the method throws no checked exception and
     * can be used as a waitFor condition.
     */
    private static int recordCount() {
        try {
            return call(IntensiveListeningSubTaskRecordResult.class, cb -> ListeningApi.INSTANCE.loadIntensiveRecord("126", "126-2-1", cb)).getData().getCount();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Only create() is run on SchemeActivity: that is enough for it to start its target. The
     * target class is then looked up by name from the started intent and fully set up, so one
     * helper serves every exercise type.
     */
    private static Activity open(String uri) {
        SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).create().get();
        Intent next = shadowOf(scheme).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Checks the option of each question, in order. */
    private static void answer(Activity exercise, int... options) throws InterruptedException {
        // Questions are rendered after loading, so this waits until there are children before
        // walking them.
        LinearLayout questions = exercise.findViewById(R.id.exercise_questions);
        waitFor(() -> questions.getChildCount() > 0);
        int question = 0;
        // Only RadioGroup children count as questions; other children are skipped without using an
        // option. Each group's option is picked by child index, so more groups than options given
        // throws an ArrayIndexOutOfBoundsException.
        for (int i = 0; i < questions.getChildCount(); i++) {
            if (questions.getChildAt(i) instanceof RadioGroup) {
                ((RadioButton) ((RadioGroup) questions.getChildAt(i)).getChildAt(options[question++])).setChecked(true);
            }
        }
    }

    /**
     * Clicking submit must close the exercise and start the HTML result page on the configured
     * server; the result screen is then built from that intent so its handlers can be called.
     */
    private static Activity submit(Activity exercise) {
        View submit = exercise.findViewById(R.id.exercise_submit);
        submit.performClick();
        assertTrue(exercise.isFinishing());
        Intent result = shadowOf(exercise).getNextStartedActivity();
        assertEquals(ExerciseH5ResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getStringExtra(JSWebViewActivity.EXTRA_URL).startsWith(System.getProperty("quavivik.api.host") + "/web/exercise_result.html"));
        return Robolectric.buildActivity(ExerciseH5ResultActivity.class, result).setup().get();
    }

    /** The page's script calls the app's handler. */
    private static void invoke(Activity page, String name) {
        // The bridge is the object the WebView exposes to script under JSBridge.NAME. Calling it
        // directly with an empty JSON argument behaves like the page's own script call.
        JSBridge bridge = (JSBridge) shadowOf((android.webkit.WebView) page.findViewById(R.id.js_web_view)).getJavascriptInterface(JSBridge.NAME);
        bridge.invoke(name, "{}", "");
        // Handlers post their work to the main looper, so it is run here before the caller checks
        // started activities or finishing.
        ShadowLooper.idleMainLooper();
    }
}
