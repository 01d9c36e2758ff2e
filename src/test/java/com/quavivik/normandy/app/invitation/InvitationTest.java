/*
 * Drives the three invitation screens under Robolectric against the test backend: the invitation
 * screen, the redeem screen and the share screen. Each test first signs a user in through the
 * shared AccountHammer singleton, because the server's answers depend on the current account. It
 * then builds the activity and polls with waitFor until the asynchronous loads reach the views.
 * Navigation is read from the shadow's queue of started intents. Result codes travel back through
 * receiveResult, so the redeem screen's DID and SUCCESS codes decide whether the invitation screen
 * finishes.
 */
package com.quavivik.normandy.app.invitation;

import static com.quavivik.hsinterface.http.HSAPIClientTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.hsibusiness.account.AccountHammer;
import com.quavivik.hsibusiness.account.UserInfo;
import com.quavivik.normandy.R;
import com.quavivik.share.DummyActivity;
import com.quavivik.share.model.ShareModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InvitationTest {

    /**
     * Makes this user the current account, with a token derived from the id: 10001 gives
     * "token-10001".
     */
    private static void login(long id, String name) {
        AccountHammer.getInstance().login(new UserInfo(id, name, ""), "token-" + id);
    }

    /**
     * Converts the view's CharSequence to a String so that assertEquals compares content and not
     * object type.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * True when any line logged under the TraceAspect tag contains the given method signature;
     * this is how the tests confirm that a traced method actually ran.
     */
    private static boolean traced(String method) {
        return ShadowLog.getLogsForTag("TraceAspect").stream().anyMatch(log -> log.msg.contains(method));
    }

    /**
     * Clears the previous toast first, so the wait below cannot be satisfied by a message left
     * over from an earlier submit.
     */
    private static void submit(InvitationReceiveActivity activity, String code) throws Exception {
        ShadowToast.reset();
        ((EditText) activity.findViewById(R.id.trick_edit_text)).setText(code);
        // Typing alone sends nothing; the code goes out only when the reward button is clicked.
        activity.findViewById(R.id.reward_code).performClick();
        // Returns once the submit has produced either outcome: a toast for a refusal, or the
        // success view for a redeemed code.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                || activity.findViewById(R.id.submit_success_view).getVisibility() == View.VISIBLE);
    }

    @Test
    public void invitationScreenShowsTheCodeAndFriendsAndOpensShareAndRedeem() throws Exception {
        login(10001, "小明");
        InvitationActivity activity = Robolectric.buildActivity(InvitationActivity.class).setup().get();
        ListView users = activity.findViewById(R.id.invitation_users);
        // The friends list and the code arrive from separate loads, so the wait covers both before
        // anything is asserted.
        waitFor(() -> users.getCount() > 0 && "QV2018".equals(text(activity, R.id.invitation_code)));
        assertTrue(traced("InvitationActivity.onCreate(android.os.Bundle)"));
        // Each friend row is rendered as a name followed by a date in full-width parentheses.
        assertEquals("小红（2018-03-01）", users.getItemAtPosition(0));

        activity.findViewById(R.id.invitation_share).performClick();
        // Clicks only queue the intents they start; getNextStartedActivity pops the oldest, so the
        // share and receive intents are read in click order.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(InvitationShareActivity.class.getName(), share.getComponent().getClassName());
        // The share screen receives the loaded code under the "invitation_code" extra, the same
        // key the share test starts with.
        assertEquals("QV2018", share.getStringExtra("invitation_code"));

        activity.findViewById(R.id.invitation_receive).performClick();
        Intent receive = shadowOf(activity).getNextStartedActivity();
        assertEquals(InvitationReceiveActivity.class.getName(), receive.getComponent().getClassName());
        // DID alone leaves the invitation screen open: a code was redeemed, but the user has not
        // yet chosen to use it.
        shadowOf(activity).receiveResult(receive, InvitationActivity.DID(), null);
        assertFalse(activity.isFinishing());
        // SUCCESS finishes the invitation screen and passes the same result code on to its own
        // caller.
        shadowOf(activity).receiveResult(receive, InvitationActivity.SUCCESS(), null);
        assertTrue(activity.isFinishing());
        assertEquals(InvitationActivity.SUCCESS(), shadowOf(activity).getResultCode());
    }

    @Test
    public void aKnownCodeIsRedeemedThroughTheSixBoxes() throws Exception {
        login(10003, "小刚");
        InvitationReceiveActivity activity = Robolectric.buildActivity(InvitationReceiveActivity.class).setup().get();
        assertTrue(traced("InvitationReceiveActivity.onCreate(android.os.Bundle)"));
        EditText input = activity.findViewById(R.id.trick_edit_text);
        assertFalse(input.isLongClickable());
        TextView button = activity.findViewById(R.id.reward_code);
        // Four lowercase characters are typed: the second box shows "V", so each box holds one
        // uppercased character, and the fifth box stays empty.
        input.setText("qv20");
        assertEquals("V", text(activity, R.id.secrect_number_2));
        assertEquals("", text(activity, R.id.secrect_number_5));
        // The redeem button stays disabled until all six boxes are filled.
        assertFalse(button.isEnabled());

        // Lowercase input is still accepted, and the sixth box shows the last character.
        submit(activity, "qv2018");
        assertEquals("8", text(activity, R.id.secrect_number_6));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.submit_success_view).getVisibility());
        // Success sets DID at once. The button then switches to its use-now label, and a second
        // click raises the result to SUCCESS and finishes the screen.
        assertEquals(InvitationActivity.DID(), shadowOf(activity).getResultCode());
        assertEquals("立即去使用", button.getText().toString());
        button.performClick();
        assertEquals(InvitationActivity.SUCCESS(), shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedCodesShowTheirMessagesAndKeepTheInput() throws Exception {
        login(10001, "小明");
        InvitationReceiveActivity activity = Robolectric.buildActivity(InvitationReceiveActivity.class).setup().get();
        // One activity is reused for three submits; submit resets the toast each time, so each
        // assertion sees only its own message.
        submit(activity, "ZZZZZZ");
        assertEquals("邀请码输入不正确", ShadowToast.getTextOfLatestToast());
        submit(activity, "QV2018");
        // The signed-in account's own code is refused with a different message from the one for an
        // unknown code.
        assertEquals("请输入他人的邀请码，不能使用自己的哦！", ShadowToast.getTextOfLatestToast());
        // Switching accounts between submits takes effect without rebuilding the screen.
        login(10002, "小红");
        submit(activity, "XY7K9M");
        assertEquals("奖励领取成功", ShadowToast.getTextOfLatestToast());
        // This answer also arrives only as a toast: the success view stays gone and the code boxes
        // stay visible, unlike the redeem path in the previous test.
        assertEquals(View.GONE, activity.findViewById(R.id.submit_success_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.code_numbers_view).getVisibility());
    }

    @Test
    public void sharingActivatesTheCodeThenOpensTheSharePanel() throws Exception {
        login(10003, "小刚");
        Intent start = new Intent().putExtra("invitation_code", "XY7K9M");
        InvitationShareActivity activity = Robolectric.buildActivity(InvitationShareActivity.class, start).setup().get();
        assertTrue(traced("InvitationShareActivity.onCreate(android.os.Bundle)"));
        // Runs twice, so reopening the panel after a cancel is covered and not only the first
        // share.
        for (int i = 0; i < 2; i++) {
            activity.findViewById(R.id.invitation_share_button).performClick();
            // The panel is shown asynchronously after the click, so the test waits until the
            // latest dialog is showing.
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog panel = ShadowDialog.getLatestDialog();
            panel.findViewById(R.id.share_panel_qq).performClick();
            Intent qq = shadowOf(activity).getNextStartedActivity();
            ShadowToast.reset();
            // Starting the queued share intent in DummyActivity runs the share target; in this
            // environment it answers with the missing-client toast.
            Robolectric.buildActivity(DummyActivity.class, qq).setup();
            assertEquals("您还没有安装QQ客户端", ShadowToast.getTextOfLatestToast());
            // The share payload travels as a serialized ShareModel, whose description must contain
            // the code.
            ShareModel model = (ShareModel) qq.getSerializableExtra("share_model");
            assertTrue(model.description.contains("XY7K9M"));
            panel.findViewById(R.id.share_panel_weibo).performClick();
            Robolectric.buildActivity(DummyActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
            assertEquals("您还没有安装微博客户端", ShadowToast.getTextOfLatestToast());
            // Cancel dismisses the panel before the next round opens it again.
            panel.findViewById(R.id.share_panel_cancel).performClick();
        }
    }
}
