/*
 * Plays an OCS courseware subtask in the V5 player and checks the server side of it. Before each
 * test a user signs in and V5Lesson.host() runs; after each, V5Lesson.close(), the lesson card is
 * torn down and the user signs out. started follows the chain of started screens, sending app URIs
 * through SchemeActivity. The tests cover the path from lesson card to player, the completion sent
 * at the end, the refresh of an expired sign, and where page text is placed under scaling.
 */
package com.quavivik.hssubtask.ocs;

import static com.quavivik.hsinterface.http.HSAPIClientTest.waitFor;
import static com.quavivik.hstask.api.TaskApiTest.call;
import static com.quavivik.ocs.playv5.V5Lesson.await;
import static com.quavivik.ocs.playv5.V5Lesson.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quavivik.common.util.JsonUtils;
import com.quavivik.hsibusiness.account.AccountHammer;
import com.quavivik.hsibusiness.account.UserInfo;
import com.quavivik.hssubtask.listening.ListeningApi;
import com.quavivik.hssubtask.listening.model.ExtensiveListeningSubTaskRecordResult;
import com.quavivik.hssubtask.ocs.view.OCSPlayerActivity;
import com.quavivik.hstask.R;
import com.quavivik.hstask.api.model.SubTask;
import com.quavivik.hstask.api.model.Task;
import com.quavivik.hstask.helper.TaskSchemes;
import com.quavivik.hstask.lesson.card.LessonCardActivity;
import com.quavivik.hssubtask.ocs.view.OCSSubtaskActivity;
import com.quavivik.normandy.app.scheme.SchemeActivity;
import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.playv5.V5Lesson;
import com.quavivik.ocs.playv5.core.PlayerFacade;
import com.quavivik.ocs.playv5.device.ScreenAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The OCS subtask of the stand-in task 190 (courseware 5002: a page, a choice question, the summary). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class OCSSubtaskTest {

    @Before
    public void signIn() {
        AccountHammer.getInstance().login(new UserInfo(10001, "小明", ""), "token-10001");
        // The matching V5Lesson.close() runs in close() after each test.
        V5Lesson.host();
    }

    /** The lesson card screen, closed after the test (signing in would recreate it). */
    private ActivityController<LessonCardActivity> card;

    @After
    public void close() throws Exception {
        V5Lesson.close();
        if (card != null) {
            // The card is taken through pause, stop and destroy so it does not outlive the test.
            card.pause().stop().destroy();
        }
        // Signing out comes after the card is destroyed.
        AccountHammer.getInstance().logout();
    }

    /** The intent of the next screen started; an app URI is handed to the scheme screen first. */
    private static Intent started() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next.getComponent() == null) {
            Robolectric.buildActivity(SchemeActivity.class, next).setup();
            return started();
        }
        return next;
    }

    /**
     * Completion count of the OCS subtask from the listening record endpoint; InterruptedException
     * is rethrown unchecked so the method can be used inside await conditions.
     */
    private static int completions() {
        try {
            return call(ExtensiveListeningSubTaskRecordResult.class, cb -> ListeningApi.INSTANCE.loadExtensiveRecord("190", "190-1-1", cb)).getData().getCount();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void theSubtaskTappedOnItsLessonCardPlaysInTheV5PlayerAndItsEndCompletesItOnTheServer() throws Exception {
        // Taken before opening the card, so the check at the end is relative and not tied to
        // earlier runs.
        int before = completions();
        Robolectric.buildActivity(SchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(TaskSchemes.TASK + "?taskid=190"))).setup();
        card = Robolectric.buildActivity(LessonCardActivity.class, started()).setup();
        RecyclerView cards = card.get().findViewById(R.id.pull_refresh_recyclerview);
        // Waits for at least two rows, because the subtask is the row at index 1.
        waitFor(() -> cards.getAdapter() != null && cards.getChildCount() > 1);
        cards.getChildAt(1).performClick();
        // The subtask screen is only a relay: it starts the player, which started() then picks up.
        Robolectric.buildActivity(OCSSubtaskActivity.class, started()).setup();
        OCSPlayerActivity player = V5Lesson.open(OCSPlayerActivity.class, started());
        View screen = player.getWindow().getDecorView();
        V5Lesson.dismissGuide(player);
        await(() -> text(screen, "Circles are round") != null);

        // Waits until the player has moved on to page index 1 (the choice question) and stopped
        // playing, so the tap hits a question that is ready.
        await(() -> OCSPlayerModel.getInstance().getCurrentPageIndex() == 1 && !PlayerFacade.getInstance().isPlaying());
        text(screen, "Circle").performClick();
        // Answering the last question ends the courseware, and that end shows up on the server as
        // one more completion.
        await(() -> completions() == before + 1);
    }

    @Test
    public void anExpiredSignIsRefreshedThroughOCSApiAndASignedOutUserGetsNone() throws Exception {
        // The task and subtask are built from JSON with an expired sign, so the player must get a
        // new sign through OCSApi before the lesson can load.
        Task task = JsonUtils.fromJson("{\"id\": \"190\"}", Task.class);
        SubTask<Object> subtask = JsonUtils.fromJson("{\"id\": \"190-1-1\", \"courseware\": {\"id\": \"5002\", \"userSign\": \"sign-expired\", \"tenantId\": \"7\"}}", SubTask.class);
        OCSHelper.Companion.startOCS(task, subtask);
        OCSPlayerActivity player = V5Lesson.open(OCSPlayerActivity.class, started());
        await(() -> text(player.getWindow().getDecorView(), "Circles are round") != null);
        // The loaded item holds V5Lesson.SIGN and not "sign-expired", which shows the refreshed
        // sign was used.
        assertEquals(V5Lesson.SIGN, OCSPlayerModel.getInstance().getCurrentItem().mXUserSign);

        AccountHammer.getInstance().logout();
        // Without a session the sign refresh returns null.
        assertNull(OCSApi.Companion.refreshUserSign("5002"));
    }

    /** Page 1's text (x=100 y=80 of the 1280x720 design) stands where the player scales it on the 1920x1080 screen. */
    @Test
    public void theFirstPagesTextStandsAtItsScaledPlace() throws Exception {
        OCSHelper.Companion.startOCS(JsonUtils.fromJson("{\"id\": \"190\"}", Task.class),
                JsonUtils.fromJson("{\"id\": \"190-1-1\", \"courseware\": {\"id\": \"5002\", \"userSign\": \"sign-10001\", \"tenantId\": \"7\"}}", SubTask.class));
        OCSPlayerActivity player = V5Lesson.open(OCSPlayerActivity.class, started());
        await(() -> text(player.getWindow().getDecorView(), "Circles are round") != null);
        TextView circles = text(player.getWindow().getDecorView(), "Circles are round");
        // The qualifiers give 960x540 dp at xhdpi (2x), so 1920x1080 px; against the 1280x720
        // design that is a scale of 1920 / 1280 = 1.5.
        assertEquals(1.5f, ScreenAdapter.getScale(), 0f);
        // Left and top must equal the design offsets 100 and 80 after the adapter's own scaling;
        // with scale 1.5 they come to 150 and 120 px.
        assertEquals(ScreenAdapter.getInstance().scaleSize(100), circles.getLeft());
        assertEquals(ScreenAdapter.getInstance().scaleDim(80), circles.getTop());
    }
}
