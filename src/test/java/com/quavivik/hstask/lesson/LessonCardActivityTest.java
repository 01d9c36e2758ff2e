/*
 * Opens LessonCardActivity the way a task URI does and checks which section loads, the card list,
 * taps, the update banner, completion tips, recreation on sign-in and the failure screens. open
 * sends the URI to SchemeActivity, takes the intent that activity starts, builds
 * LessonCardActivity from it and waits until the cards are shown, the screen finishes or loading
 * fails. Each controller is kept in OPENED so that closeAndSignOut can destroy it and sign out.
 * fragment, list and cards read the screen state the tests compare, and stub changes server data
 * before a screen opens.
 */
package com.quavivik.hstask.lesson;

import static com.quavivik.hsinterface.http.HSAPIClientTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quavivik.common.util.TimeUtils;
import com.quavivik.hsibusiness.account.AccountHammer;
import com.quavivik.hsibusiness.account.UserInfo;
import com.quavivik.hsrating.RatingObservable;
import com.quavivik.hstask.R;
import com.quavivik.hstask.api.model.SubTask;
import com.quavivik.hstask.helper.TaskSchemes;
import com.quavivik.hstask.lesson.card.CardDeleteActivity;
import com.quavivik.hstask.lesson.card.LessonCardActivity;
import com.quavivik.hstask.lesson.card.LessonCardFragment;
import com.quavivik.hstask.lesson.card.helper.LessonCardReadingHelper;
import com.quavivik.hstask.lesson.card.model.LessonCardData;
import com.quavivik.hstask.service.TaskManager;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.loading.LoadingView;
import com.quavivik.normandy.app.scheme.SchemeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LessonCardActivityTest {

    /** The card screen as the task URI opens it, once the cards of a section are in. */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    static ActivityController<LessonCardActivity> open(String query) throws Exception {
        // The scheme activity serves only to turn the URI into the intent it starts next; that
        // intent carries the query parameters into LessonCardActivity.
        Activity scheme = Robolectric.buildActivity(SchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(TaskSchemes.TASK + query))).setup().get();
        ActivityController<LessonCardActivity> card = Robolectric.buildActivity(LessonCardActivity.class, Shadows.shadowOf(scheme).getNextStartedActivity()).setup();
        OPENED.add(card);
        // Three ways out: cards loaded (section and adapter both set), the screen finishing (an
        // unknown task), or the loading view in error (a locked section); without the last two,
        // failure tests would wait forever. Since && binds tighter than ||, the first two checks
        // form one condition.
        waitFor(() -> fragment(card.get()).getCurrentSection() != null && list(card.get()).getAdapter() != null || card.get().isFinishing()
                || ((LoadingView) card.get().findViewById(R.id.lesson_card_loading_view)).getLoadingStatus() == LoadingStatus.STATUS_ERROR);
        // A short sleep and then draining the main looper let the UI work posted after the load,
        // such as titles and banners, run before the test asserts.
        Thread.sleep(200);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        return card;
    }

    static LessonCardFragment fragment(LessonCardActivity activity) {
        return (LessonCardFragment) activity.getSupportFragmentManager().findFragmentById(R.id.lesson_card_container);
    }

    static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.pull_refresh_recyclerview);
    }

    /** The card list as "type:title", e.g. [2:学习, 0:Lesson 2.1, 3:练习, 1:Lesson 2.1]. */
    static List<String> cards(Activity activity) {
        List<String> cards = new ArrayList<>();
        // Casts to LessonCardAdapterV2 and reads getAdapter without a null check, so cards is only
        // valid after a successful open.
        for (Object card : ((com.quavivik.hstask.lesson.card.LessonCardAdapterV2) list(activity).getAdapter()).getDataList()) {
            cards.add(((LessonCardData) card).getType() + ":" + ((LessonCardData) card).getTitle());
        }
        return cards;
    }

    @After
    public void closeAndSignOut() {
        for (ActivityController<?> opened : OPENED) {
            // Screens already destroyed, such as the one replaced on sign-in, are skipped, so each
            // controller goes through pause, stop and destroy at most once.
            if (!opened.get().isDestroyed()) {
                opened.pause().stop().destroy();
            }
        }
        OPENED.clear();
        AccountHammer.getInstance().logout();
    }

    @Test
    public void theTaskUriOpensTheLastReadSectionWithItsCardsOnTheLevelsBackground() throws Exception {
        AccountHammer.getInstance().login(new UserInfo(10001, "小明", ""), "token-10001");
        LessonCardActivity activity = open("?taskid=101").get();
        // With no section in the URI, the signed-in user's last-read section 101-2 opens.
        assertEquals("101-2", fragment(activity).getCurrentSection().getID());
        // Both groups of the section are flattened into one list that keeps the group's order,
        // with headers before their own items.
        assertEquals("[2:学习, 0:Lesson 2.1, 0:Lesson 2.2, 3:练习, 1:Lesson 2.1]", cards(activity).toString());
        assertEquals("Lesson 2.1", ((TextView) activity.findViewById(R.id.lesson_card_top_title_view)).getText().toString());
        // The content background is a plain color equal to the bg_grade_k resource, which is
        // compared as an int.
        assertEquals(activity.getResources().getColor(R.drawable.bg_grade_k, null),
                ((ColorDrawable) activity.findViewById(R.id.lesson_card_content).getBackground()).getColor());
    }

    @Test
    public void aRequestedSectionTheLocalReadingOrTheFirstSectionOpens() throws Exception {
        AccountHammer.getInstance().login(new UserInfo(10001, "小明", ""), "token-10001");
        // An explicit task_section_id in the URI wins over any stored reading.
        assertEquals("101-1", fragment(open("?taskid=101&task_section_id=101-1").get()).getCurrentSection().getID());
        // Saves a local reading of 101-1 and waits, because the write completes asynchronously;
        // the next open without a section then picks 101-1 over the server's 101-2.
        LessonCardReadingHelper.INSTANCE.saveReadingSubTask(RuntimeEnvironment.getApplication(), "101", "101-1", "101-1-2");
        waitFor(() -> LessonCardReadingHelper.INSTANCE.getTaskLastReadingInfo(RuntimeEnvironment.getApplication(), "101") != null);
        assertEquals("101-1", fragment(open("?taskid=101").get()).getCurrentSection().getID());
        AccountHammer.getInstance().logout();
        // Signed out and with no reading stored for 102, the task's first section 102-1 opens.
        assertEquals("102-1", fragment(open("?taskid=102").get()).getCurrentSection().getID());
    }

    @Test
    public void tapsOpenSubtasksAndANewIntentSwitchesTheSection() throws Exception {
        AccountHammer.getInstance().login(new UserInfo(10001, "小明", ""), "token-10001");
        ActivityController<LessonCardActivity> card = open("?taskid=101");
        LessonCardActivity activity = card.get();
        // Child 1 is the first lesson row after the header, and tapping it starts the subtask URI
        // with the task, section and group IDs and from=LESSON.
        list(activity).getChildAt(1).performClick();
        assertEquals("quavivik://com.quavivik.normandy/subtask/news?taskid=101&subtaskid=101-2-1&sectionid=101-2&groupid=101-2-1&from=LESSON",
                Shadows.shadowOf(activity).getNextStartedActivity().getDataString());
        RecyclerView rows = list(activity);
        // Measures and lays out the list at 1080 by 4000 so the exercise rows are bound and
        // findViewById can reach the exercise container.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 4000);
        View exercise = activity.findViewById(R.id.view_lesson_card_exercise_container);
        ((android.view.ViewGroup) exercise).getChildAt(2).performClick();
        assertEquals("quavivik://com.quavivik.normandy/subtask/exercise?taskid=101&subtaskid=101-2-3&sectionid=101-2&groupid=101-2-1&from=LESSON",
                Shadows.shadowOf(activity).getNextStartedActivity().getDataString());
        // After the tap only that exercise view is disabled, while the fragment's view stays
        // enabled.
        assertFalse(((android.view.ViewGroup) exercise).getChildAt(2).isEnabled());
        assertTrue(fragment(activity).getView().isEnabled());

        // A new intent carrying task_section_id switches this same activity to 101-1, and the wait
        // ends once that section's lessons are listed.
        card.newIntent(new Intent().putExtra("task_section_id", "101-1"));
        waitFor(() -> cards(activity).contains("0:Lesson 1.1"));
        assertEquals("[2:学习, 0:Lesson 1.1, 0:Lesson 1.2, 3:练习, 1:Lesson 1.2]", cards(activity).toString());
        assertEquals("101-1", fragment(activity).getCurrentSection().getID());
    }

    @Test
    public void aNewerSubtaskOnTheServerShowsTheUpdateBannerThatGoesToItsSection() throws Exception {
        // The first open, signed out, shows section 104-1 before the server data changes.
        open("?taskid=104&task_section_id=104-1");
        // A time one minute ahead makes the added subtask newer than anything stored for the task.
        String later = TimeUtils.formatTime(new Date(System.currentTimeMillis() + 60000), "yyyy-MM-dd'T'HH:mm:ss");
        // Adds Episode 9 to section 104-1 on the server, so the next open of task 104 finds a
        // newer subtask.
        stub("addSubtask", "104", "104-1", "{'id': '104-1-9', 'title': 'Episode 9', 'type': {'code': 'simple_video', 'template': 'simple_video'}, 'updatedAt': '" + later + "'}");
        LessonCardActivity activity = open("?taskid=104").get();
        View banner = activity.findViewById(R.id.lesson_card_banner);
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals("《Episode 9》有更新，点击查看", ((TextView) banner.findViewById(R.id.view_hjbanner_title)).getText().toString());
        banner.findViewById(R.id.view_hjbanner_title).performClick();
        // Tapping the title hides the banner, sets mLatestBarClicked and loads the section, which
        // then lists Episode 9.
        assertEquals(View.GONE, banner.getVisibility());
        assertTrue(activity.getMLatestBarClicked());
        waitFor(() -> cards(activity).contains("0:Episode 9"));
    }

    /** A test's own call to the stand-in server (outside Robolectric's sandbox). */
    static void stub(String method, String... args) throws Exception {
        // Every argument is a String, so the lookup asks for a method taking args.length String
        // parameters.
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        // The class is loaded through the system class loader and invoked statically, so the call
        // reaches code outside Robolectric's class loader.
        ClassLoader.getSystemClassLoader().loadClass("com.quavivik.stubserver.LessonEndpoints").getMethod(method, types).invoke(null, (Object[]) args);
    }

    @Test
    public void completionShowsTheRatingTipsAndRatingsUpdateTheTask() throws Exception {
        AccountHammer.getInstance().login(new UserInfo(10001, "小明", ""), "token-10001");
        LessonCardActivity activity = open("?taskid=101").get();
        LessonCardFragment fragment = fragment(activity);
        // Reads the count first so the increment can be checked after the completion notice.
        int complete = fragment.getTask().getComplete();
        // Sets the completion flag before notifying SUBTASK_COMPLETE for 101-2-1; the screen then
        // shows the rating tips, raises complete by one and marks the first group's study as
        // COMPLETE.
        LessonCompleteHelper.INSTANCE.setComplete("101");
        TaskManager.getInstance().notifyListeners(TaskManager.SUBTASK_COMPLETE, "101", "101-2-1");
        View tips = activity.findViewById(R.id.lesson_card_rating_tips);
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertEquals(complete + 1, fragment.getTask().getComplete());
        assertEquals(SubTask.SubTaskStatus.COMPLETE, fragment.getLessonSectionCards().getGroups().get(0).getStudy().getStatus());
        // Closing the tips hides them and clears the flag in LessonCompleteHelper, so they are not
        // shown again for task 101.
        tips.findViewById(R.id.view_hjbanner_close).performClick();
        assertEquals(View.GONE, tips.getVisibility());
        assertFalse(LessonCompleteHelper.INSTANCE.isComplete("101"));

        RatingObservable.Companion.notifyRatingChanged("101", 5f, true);
        // A rating change of 5 gives the task a star of (12 + 5) / 5 = 3.4 without reloading the
        // screen.
        assertEquals((12f + 5f) / 5, fragment.getTask().getStar(), 0.001);
    }

    @Test
    public void signingInRecreatesTheScreen() throws Exception {
        ActivityController<LessonCardActivity> card = open("?taskid=101&task_section_id=101-1");
        LessonCardActivity guest = card.get();
        // Signing in while the screen is open destroys it and the controller returns a new
        // instance, which then loads the signed-in user's task with a complete count of 3.
        AccountHammer.getInstance().login(new UserInfo(10001, "小明", ""), "token-10001");
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(guest.isDestroyed());
        assertTrue(card.get() != guest);
        waitFor(() -> fragment(card.get()).getTask() != null && fragment(card.get()).getTask().getComplete() == 3);
    }

    @Test
    public void anUnknownTaskLeavesForTheDeletedScreenAndALockedSectionShowsNoCards() throws Exception {
        // Unknown task 999 finishes the screen and starts CardDeleteActivity, the same path as in
        // TaskApiTest.
        LessonCardActivity unknown = open("?taskid=999").get();
        assertTrue(unknown.isFinishing());
        assertEquals(CardDeleteActivity.class.getName(), Shadows.shadowOf(unknown).getNextStartedActivity().getComponent().getClassName());

        // Locked section 104-2 puts the loading view into error and never sets an adapter.
        LessonCardActivity locked = open("?taskid=104&task_section_id=104-2").get();
        assertEquals(LoadingStatus.STATUS_ERROR, ((LoadingView) locked.findViewById(R.id.lesson_card_loading_view)).getLoadingStatus());
        assertEquals(null, list(locked).getAdapter());
    }
}
