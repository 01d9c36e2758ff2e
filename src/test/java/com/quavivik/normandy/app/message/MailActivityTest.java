/*
 * Checks that signing in raises the unread-mail badge through MessageHelper's listeners, that
 * opening mail lists the user's messages and clears the badge, and that a later refresh keeps it
 * cleared. Badge values are collected in call order, so the last one recorded is the current
 * state.
 */
package com.quavivik.normandy.app.message;

import static com.quavivik.hsinterface.http.HSAPIClientTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.quavivik.hsibusiness.account.AccountHammer;
import com.quavivik.hsibusiness.account.UserInfo;
import com.quavivik.normandy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MailActivityTest {

    @Test
    public void mailShowsTheUsersMessagesAndClearsTheBadge() throws Exception {
        AccountHammer.getInstance().login(new UserInfo(10002, "小红", ""), "token-10002");
        List<Boolean> badge = new ArrayList<>();
        // Every badge update is recorded, so the list's last element is the current badge state.
        MessageUpdateListener listener = badge::add;
        MessageHelper.getInstance().addListener(listener);
        // Signing in starts a message check whose unread mail turns the badge on.
        waitFor(() -> badge.contains(true));

        MailActivity mail = Robolectric.setupActivity(MailActivity.class);
        ListView list = mail.findViewById(R.id.menu_list);
        // Opening mail must both fill the list and send a false badge update.
        waitFor(() -> list.getAdapter() != null && badge.get(badge.size() - 1).equals(false));
        assertEquals(1, list.getCount());
        assertEquals("欢迎加入", ((Map<?, ?>) list.getItemAtPosition(0)).get("title"));

        // read on the server too: asking again shows no badge
        MessageHelper.getInstance().refresh();
        // Records the count before refreshing, so the wait detects the next update even when its
        // value repeats false.
        int answers = badge.size();
        waitFor(() -> badge.size() > answers);
        assertEquals(false, badge.get(badge.size() - 1));
        // MessageHelper is a shared singleton, so the listener is removed to keep it from
        // outliving this test.
        MessageHelper.getInstance().removeListener(listener);
    }
}
