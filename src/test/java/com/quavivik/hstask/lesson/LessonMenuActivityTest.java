/*
 * Drives the lesson menu screen under Robolectric, checking its header, unit rows, info dialogs,
 * video subtasks and the pay dialog for locked units. The menu helper fetches a task through
 * TaskApi and passes it in the menu_task_obj extra. It keeps the controller in a field so the
 * @After method can destroy the screen before logging the account out. Tests that change what the
 * server holds, such as completing a subtask or paying an order, do so through the same API
 * clients before or during the run, so the menu's own reload sees the change.
 */
package com.quavivik.hstask.lesson;

import static com.quavivik.hsinterface.http.HSAPIClientTest.waitFor;
import static com.quavivik.hstask.api.TaskApiTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavivik.hsibusiness.account.AccountHammer;
import com.quavivik.hsibusiness.account.UserInfo;
import com.quavivik.hssubtask.SubtaskApi;
import com.quavivik.hstask.R;
import com.quavivik.hstask.api.TaskApi;
import com.quavivik.hstask.api.model.Task;
import com.quavivik.hstask.api.model.TaskResult;
import com.quavivik.hstask.lesson.card.LessonCardActivity;
import com.quavivik.hstask.lesson.menu.LessonMenuActivity;
import com.quavivik.hstask.lesson.pay.PayAPI;
import com.quavivik.hstask.lesson.pay.PayCheckDialogControl;
import com.quavivik.hstask.lesson.pay.model.OrderCreateResult;
import com.quavivik.hstask.lesson.pay.model.OrderInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LessonMenuActivityTest {

    /**
     * Controller of the most recently built menu. menu(String) sets it and closeAndSignOut reads
     * it, so a test that builds two menus must tear the first down itself.
     */
    private ActivityController<LessonMenuActivity> menu;

    /** The menu of the task (with its units and their subtasks), once it has loaded the task again. */
    private LessonMenuActivity menu(String taskId) throws Exception {
        // Blocks in call until the callback answers; the Task from getData is the same object the
        // card screen would put into the extra.
        Task task = call(TaskResult.class, cb -> TaskApi.Companion.getTaskInfo(taskId, true, true, cb)).getData();
        // setup runs create, start and resume, so the activity starts loading the task again here.
        menu = Robolectric.buildActivity(LessonMenuActivity.class, new Intent().putExtra("menu_task_obj", task)).setup();
        // The pause gives the activity's reload time to answer. Idling the main looper then runs
        // whatever was posted back, so the views are filled when the caller reads them.
        Thread.sleep(300);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        return menu.get();
    }

    /** The unit list, laid out tall enough for all its rows. */
    private static RecyclerView rows(LessonMenuActivity menu) {
        // RecyclerView only creates child views during layout, and nothing lays it out in this
        // test. Measuring it at exactly 1080 by 4000 and laying it out at that size makes
        // getChildAt return every unit row. Each call lays out again, so rows bound since the last
        // call show up too.
        RecyclerView rows = menu.findViewById(R.id.lesson_menu_list);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 4000);
        return rows;
    }

    private static Dialog ticket(LessonMenuActivity menu) {
        // The pay dialog lives in a DialogFragment tagged pay_ticket. The result is null when no
        // such fragment has been added yet.
        DialogFragment ticket = (DialogFragment) menu.getSupportFragmentManager().findFragmentByTag("pay_ticket");
        return ticket == null ? null : ticket.getDialog();
    }

    @After
    public void closeAndSignOut() {
        // menu stays null when a test never built a screen. The logout below runs either way, so
        // every test starts signed out.
        if (menu != null) {
            menu.pause().stop().destroy();
        }
        AccountHammer.getInstance().logout();
    }

    @Test
    public void theCardScreensTitleOpensTheMenuWhoseUnitsOpenTheirCards() throws Exception {
        AccountHammer.getInstance().login(new UserInfo(10001, "小明", ""), "token-10001");
        // The card screen for task 101 must start the menu with the Task in menu_task_obj.
        // Robolectric only records that intent, so the menu is built separately below.
        LessonCardActivity card = LessonCardActivityTest.open("?taskid=101").get();
        card.findViewById(R.id.lesson_card_top_title_view).performClick();
        // getNextStartedActivity removes the intent it returns, so later reads only see activities
        // started after this point.
        Intent opened = Shadows.shadowOf(card).getNextStartedActivity();
        assertEquals(LessonMenuActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("101", ((Task) opened.getSerializableExtra("menu_task_obj")).getID());

        LessonMenuActivity menu = menu("101");
        assertEquals("Peppa Goes Swimming", ((TextView) menu.findViewById(R.id.lesson_menu_header_title)).getText().toString());
        assertEquals("Lily 老师", ((TextView) menu.findViewById(R.id.lesson_menu_creator_name)).getText().toString());
        assertEquals("共2个单元，7节课(学习中)", ((TextView) menu.findViewById(R.id.lesson_menu_update_title_view)).getText().toString());
        ((android.view.ViewGroup) menu.findViewById(R.id.view_indicator_text_layout)).getChildAt(1).performClick();
        android.view.ViewGroup ratings = menu.findViewById(R.id.lesson_menu_ratings);
        // Tab 1 shows the ratings. They load asynchronously, so the test waits for four of them,
        // and the unit list must be hidden meanwhile.
        waitFor(() -> ratings.getChildCount() == 4);
        assertEquals(View.GONE, menu.findViewById(R.id.lesson_menu_list).getVisibility());
        ((android.view.ViewGroup) menu.findViewById(R.id.view_indicator_text_layout)).getChildAt(0).performClick();
        // Back on tab 0, the first unit carries the completed mark and the second does not.
        View unit1 = rows(menu).getChildAt(0);
        assertEquals(View.VISIBLE, unit1.findViewById(R.id.lesson_list_item_complete).getVisibility());
        assertEquals(View.GONE, rows(menu).getChildAt(1).findViewById(R.id.lesson_list_item_complete).getVisibility());
        unit1.performClick();
        // The unit opens the card screen for section 101-1 with CLEAR_TOP and SINGLE_TOP. An
        // existing card screen further down the stack is brought back instead of a second one
        // being stacked.
        Intent unit = Shadows.shadowOf(menu).getNextStartedActivity();
        assertEquals(LessonCardActivity.class.getName(), unit.getComponent().getClassName());
        assertEquals("101-1", unit.getStringExtra("task_section_id"));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, unit.getFlags());
    }

    /** The launcher's fixture (-Dbefore): 小红 has completed task 190's OCS subtask, as its player does at the lesson's end. */
    public static class OcsCompleted implements Runnable {
        @Override
        public void run() {
            // The login is left in place when run returns; inside a test, closeAndSignOut removes
            // it afterwards.
            AccountHammer.getInstance().login(new UserInfo(10002, "小红", ""), "token-10002");
            try {
                call(TaskResult.class, cb -> SubtaskApi.Companion.completeSubTask("190", "190-1-1", cb));
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    public void anOcsSubtaskCompletedOnTheServerShowsCompletedInTheMenuOfItsTask() throws Exception {
        new OcsCompleted().run();
        // The menu reloads task 190 after the completion, so both the header summary and the first
        // row must report it as finished.
        LessonMenuActivity menu = menu("190");
        assertEquals("共1个单元，1节课(已学完)", ((TextView) menu.findViewById(R.id.lesson_menu_update_title_view)).getText().toString());
        assertEquals(View.VISIBLE, rows(menu).getChildAt(0).findViewById(R.id.lesson_list_item_complete).getVisibility());
    }

    @Test
    public void theHeaderShowsTheInfoOfACardTaskAndOfAVideoTask() throws Exception {
        LessonMenuActivity cards = menu("101");
        // For a card task, the header opens a plain Dialog. It shows the lexile range on the
        // bg_info_gk background colour and closes through its own button.
        cards.findViewById(R.id.lesson_menu_header_root_view).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("阅读难度(蓝思值): 200-400", ((TextView) info.findViewById(R.id.lesson_info_task_lexile)).getText().toString());
        assertEquals(cards.getColor(R.color.bg_info_gk), ((ColorDrawable) info.findViewById(R.id.lesson_info_background).getBackground()).getColor());
        info.findViewById(R.id.lesson_info_close_button).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertFalse(info.isShowing());
        // The first screen is torn down here because menu("104") overwrites the field, and
        // teardown would reach only the second one.
        menu.pause().stop().destroy();

        LessonMenuActivity videos = menu("104");
        videos.findViewById(R.id.lesson_menu_header_root_view).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // A video task opens LessonVideoInfoFragment under the lesson_info tag instead, and its
        // dialog is the latest one shown.
        assertTrue(videos.getSupportFragmentManager().findFragmentByTag("lesson_info") instanceof com.quavivik.hstask.lesson.menu.LessonVideoInfoFragment);
        assertEquals("出版社：Tom 老师", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.lesson_info_task_teacher)).getText().toString());
    }

    @Test
    public void videoUnitsOpenTheirSubtasksAndLockedOnesThePayDialog() throws Exception {
        LessonMenuActivity videos = menu("104");
        // Each video unit row holds its own nested subtask list, read from the laid-out outer row.
        RecyclerView unit1 = rows(videos).getChildAt(0).findViewById(R.id.lesson_video_unit_subtasks_list);
        unit1.getChildAt(0).performClick();
        // An open subtask starts the simple_video scheme URI with the task, subtask and section
        // ids, an empty groupid and from=LESSON.
        assertEquals("quavivik://com.quavivik.normandy/subtask/simple_video?taskid=104&subtaskid=104-1-1&sectionid=104-1&groupid=&from=LESSON",
                Shadows.shadowOf(videos).getNextStartedActivity().getDataString());
        RecyclerView unit2 = rows(videos).getChildAt(1).findViewById(R.id.lesson_video_unit_subtasks_list);
        // The second unit's subtask is masked. Clicking it must show the pay dialog and start
        // nothing; the earlier intent was already consumed above.
        assertEquals(View.VISIBLE, unit2.getChildAt(0).findViewById(R.id.lesson_unit_video_subtask_mask).getVisibility());
        unit2.getChildAt(0).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(ticket(videos).isShowing());
        assertEquals(null, Shadows.shadowOf(videos).getNextStartedActivity());
    }

    @Test
    public void aLockedUnitShowsThePayDialogWhichAnswersUnpaidUntilTheOrderIsPaid() throws Exception {
        AccountHammer.getInstance().login(new UserInfo(10001, "小明", ""), "token-10001");
        LessonMenuActivity menu = menu("102");
        View unit2 = rows(menu).getChildAt(1);
        // Task 102 locks its second unit for this account, which the lock mask shows.
        assertEquals(View.VISIBLE, unit2.findViewById(R.id.lesson_list_item_lock_mask).getVisibility());
        unit2.performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // Submitting while the order is unpaid answers with a toast that arrives asynchronously.
        // The dialog stays open and no card screen starts.
        ticket(menu).findViewById(R.id.pay_submit).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("您还没有解锁码，快去邀请好友赚取解锁码吧", ShadowToast.getTextOfLatestToast());
        assertTrue(ticket(menu).isShowing());
        assertEquals(null, Shadows.shadowOf(menu).getNextStartedActivity());

        // pay_need_input opens an AlertDialog for a purchase code. A code the server rejects
        // brings up a failure dialog that quotes the server's reason.
        ticket(menu).findViewById(R.id.pay_need_input).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) input.findViewById(R.id.pay_code_input)).setText("ABC123");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.pay_failed_reason) != null);
        assertEquals("原因：invalid purchase code", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.pay_failed_reason)).getText().toString());

        // An order for task 102 is created directly through PayAPI, and its id is passed to
        // LessonCardActivityTest.stub under markPaid. The dialog's next check is then expected to
        // find it paid, as the waits below confirm.
        String order = call(OrderCreateResult.class, cb -> PayAPI.Companion.createOrder(new OrderInfo("102"), cb)).getData().getId();
        LessonCardActivityTest.stub("markPaid", order);
        // unit2 is the row view captured earlier; clicking it again reopens a fresh pay dialog.
        unit2.performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Dialog paid = ticket(menu);
        paid.findViewById(R.id.pay_submit).performClick();
        waitFor(() -> !paid.isShowing());
        // rows(menu) lays the list out again on every poll, so the wait ends once the rebound
        // second row has lost its lock mask.
        waitFor(() -> rows(menu).getChildCount() > 1 && rows(menu).getChildAt(1).findViewById(R.id.lesson_list_item_lock_mask).getVisibility() == View.GONE);
        rows(menu).getChildAt(1).performClick();
        // The unlocked unit now opens its own section, 102-2.
        assertEquals("102-2", Shadows.shadowOf(menu).getNextStartedActivity().getStringExtra("task_section_id"));
    }

    @Test
    public void aNetworkErrorOffersARetry() throws Exception {
        LessonMenuActivity menu = menu("101");
        // A one-element array lets the lambda count calls, since captured locals must be
        // effectively final.
        int[] retries = new int[1];
        PayCheckDialogControl control = new PayCheckDialogControl();
        // The retry callback is a Kotlin function type, so the Java lambda has to return
        // Unit.INSTANCE.
        control.setNetWorkErrorRetryCallback(() -> {
            retries[0]++;
            return kotlin.Unit.INSTANCE;
        });
        control.showNetWorkErrorDialog(menu);
        Dialog error = ShadowDialog.getLatestDialog();
        java.util.ArrayList<View> retry = new java.util.ArrayList<>();
        // The retry button is found by its text anywhere in the dialog's window. One click must
        // call the callback exactly once and dismiss the dialog.
        error.getWindow().getDecorView().findViewsWithText(retry, "重试", View.FIND_VIEWS_WITH_TEXT);
        retry.get(0).performClick();
        assertEquals(1, retries[0]);
        assertFalse(error.isShowing());
    }
}
