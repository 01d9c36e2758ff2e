/*
 * Checks the signed-in user's topic list: a user is logged in before MyTopicsActivity is built,
 * and its list must then fill to two rows, the first a map whose title and subtitle keys carry the
 * expected texts.
 */
package com.quavivik.league.app.me;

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

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MyTopicsActivityTest {

    @Test
    public void myPostsListTheUsersTopicsNewestFirst() throws Exception {
        // The login comes before setupActivity so that the activity is created with this account
        // already signed in.
        AccountHammer.getInstance().login(new UserInfo(10001, "小明", ""), "token-10001");
        MyTopicsActivity topics = Robolectric.setupActivity(MyTopicsActivity.class);
        ListView list = topics.findViewById(R.id.menu_list);
        // The list gets its adapter only some time after creation, so the count and rows are read
        // once waitFor sees it set.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getCount());
        Map<?, ?> first = (Map<?, ?>) list.getItemAtPosition(0);
        assertEquals("求推荐日语入门教材", first.get("title"));
        assertEquals("日语角 · 5 回复", first.get("subtitle"));
    }
}
