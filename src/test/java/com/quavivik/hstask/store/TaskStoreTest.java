/*
 * Exercises the task store screen as its scheme URI opens it. SchemeActivity handles the VIEW
 * intent, and the intent it starts is then built as TaskStoreActivity, whose list loads twenty
 * tasks per page. Helpers read the store's SwipeRefreshPageListView, the titles of its data rows
 * and its trailing adapter row, which offers more or says there is none. Tests cover clicks,
 * search, the sort panel and back key, filters from the query and the panel, a failed first load,
 * and how subscriptions and ratings change a loaded task.
 */
package com.quavivik.hstask.store;

import static com.quavivik.hsinterface.http.HSAPIClientTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavivik.hsibusiness.account.AccountHammer;
import com.quavivik.hsibusiness.account.UserInfo;
import com.quavivik.hsrating.RatingObservable;
import com.quavivik.hstask.R;
import com.quavivik.hstask.api.model.Task;
import com.quavivik.hstask.helper.TaskSchemes;
import com.quavivik.hstask.search.SearchActivity;
import com.quavivik.hstask.service.Subscriber;
import com.quavivik.hstask.view.FlexLayoutWithAdapter;
import com.quavivik.hsview.filter.model.FilterData;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.normandy.app.scheme.SchemeActivity;
import com.quavivik.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaskStoreTest {

    /** The store as the task store URI (with the query) opens it, once its first rows are in. */
    private static TaskStoreActivity open(String query) throws Exception {
        Activity scheme = Robolectric.buildActivity(SchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(TaskSchemes.TASK_STORE + query))).setup().get();
        // The store is built from exactly the intent SchemeActivity started, so it sees the extras
        // the scheme produced from the query.
        TaskStoreActivity store = Robolectric.buildActivity(TaskStoreActivity.class, Shadows.shadowOf(scheme).getNextStartedActivity()).setup().get();
        waitFor(() -> list(store).getDataCount() > 0);
        return store;
    }

    private static SwipeRefreshPageListView list(Activity store) {
        return store.findViewById(R.id.card_store_listview);
    }

    private static List<String> titles(Activity store) {
        List<String> titles = new ArrayList<>();
        ListView rows = list(store).getRefreshableView();
        // Counting to getDataCount skips the adapter's trailing more-row, which moreRow reads at
        // the last position instead.
        for (int i = 0; i < list(store).getDataCount(); i++) {
            titles.add(((Task) rows.getItemAtPosition(i)).getTitle());
        }
        return titles;
    }

    private static TextView moreRow(Activity store) {
        ListView rows = list(store).getRefreshableView();
        // getView with no convert view builds a fresh row, so its text reflects the list's state
        // at this call.
        return (TextView) rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows);
    }

    private static void choose(Activity store, int flexId, int position) {
        ((ViewGroup) store.findViewById(flexId)).getChildAt(position).performClick();
    }

    @Test
    public void theStoreFromItsUriOpensTasksSearchesAndClosesThePanelFirst() throws Exception {
        TaskStoreActivity store = open("?showFilters=1");
        assertEquals("Peppa Goes Swimming", titles(store).get(0));
        ListView rows = list(store).getRefreshableView();
        // Row 1 opens task 102 through the task scheme.
        rows.performItemClick(null, 1, 1);
        assertEquals(TaskSchemes.TASK + "?taskid=102", Shadows.shadowOf(store).getNextStartedActivity().getDataString());

        store.findViewById(R.id.action_bar_search).performClick();
        assertEquals(SearchActivity.class.getName(), Shadows.shadowOf(store).getNextStartedActivity().getComponent().getClassName());

        View panel = store.findViewById(R.id.card_store_sort_container);
        store.findViewById(R.id.bottom_bar_sort).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The first back press only closes the sort panel; the second one finishes the screen.
        store.onBackPressed();
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(store.isFinishing());
        store.onBackPressed();
        assertTrue(store.isFinishing());
    }

    @Test
    public void pagesOfTwentyLoadOnceAtATimeAndRefreshStartsOver() throws Exception {
        TaskStoreActivity store = open("");
        assertEquals(20, list(store).getDataCount());
        assertEquals("加载更多", moreRow(store).getText().toString());
        // Two clicks in a row must fetch only one next page. After the sleep gives any second
        // request time to land, the count is 26 (20 plus the last 6), not more, and the footer
        // reads no more.
        moreRow(store).performClick();
        moreRow(store).performClick();
        waitFor(() -> list(store).getDataCount() > 20);
        Thread.sleep(300);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(26, list(store).getDataCount());
        assertEquals("Science News for Kids", titles(store).get(25));
        assertEquals("没有更多了", moreRow(store).getText().toString());

        // A pull to refresh starts over at one page of 20, and the footer offers more again.
        store.fragment.onPullStartToRefresh(list(store));
        waitFor(() -> list(store).getDataCount() == 20);
        assertEquals("加载更多", moreRow(store).getText().toString());
    }

    @Test
    public void filtersComeFromTheUriAndTheSortPanel() throws Exception {
        // The query sets sort=new, kind 12 and level 373, which yields exactly these six titles in
        // this order.
        TaskStoreActivity store = open("?showFilters=1&tagKind=12&tagLevel=373&sort=new");
        assertEquals("[Amelia Bedelia, Stone Soup, Owl Moon, The Little Prince, Where the Wild Things Are, The Very Hungry Caterpillar]", titles(store).toString());

        store.findViewById(R.id.bottom_bar_sort).performClick();
        FlexLayoutWithAdapter kinds = store.findViewById(R.id.card_store_filter_tagkind);
        // Kind 12 from the query preselects position 2 in the kind group.
        assertEquals(2, ((FilterItemAdapter) kinds.getAdapter()).getSelectedPosition());
        choose(store, R.id.card_store_filter_sort, 0);
        choose(store, R.id.card_store_filter_tagkind, 0);
        choose(store, R.id.card_store_filter_taglevel, 3);
        // Confirming closes the panel and reloads with the chosen sort, kind and level; this
        // yields six tasks led by a different title.
        store.findViewById(R.id.card_store_sort_confirm).performClick();
        assertEquals(View.GONE, store.findViewById(R.id.card_store_sort_container).getVisibility());
        waitFor(() -> "Charlotte's Web".equals(titles(store).get(0)));
        assertEquals(6, list(store).getDataCount());

        // filters without kind and level groups: the panel applies the group it has
        TaskStoreActivity levels = open("?tagLevel=374");
        // Only a sort group is bound, so the panel has no kind or level groups. applyFilters must
        // still reload, here giving six tasks.
        levels.fragment.bindFilterData(new Gson().<List<FilterData>>fromJson("[{'key': 'sort', 'list': [{'id': 'new', 'key': 'sort'}]}]",
                new TypeToken<List<FilterData>>() {}.getType()));
        levels.fragment.applyFilters();
        waitFor(() -> "Arthur's Eyes".equals(titles(levels).get(0)));
        assertEquals(6, list(levels).getDataCount());
    }

    @Test
    public void aFirstOpenWhoseTaskListFailsShowsTheErrorView() throws Exception {
        // the stand-in server runs outside the test's sandbox; without its tasks it answers the
        // filters but refuses the task list (500)
        Object server = Class.forName(StubServer.class.getName(), true, ClassLoader.getSystemClassLoader()).getField("STORE").get(null);
        Object hstask = server.getClass().getMethod("getAsJsonObject", String.class).invoke(server, "hstask");
        Object tasks;
        // The server locks on STORE while it answers, so the task list is removed under the same
        // lock.
        synchronized (server) {
            tasks = hstask.getClass().getMethod("remove", String.class).invoke(hstask, "tasks");
        }
        try {
            Activity scheme = Robolectric.buildActivity(SchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(TaskSchemes.TASK_STORE))).setup().get();
            TaskStoreActivity store = Robolectric.buildActivity(TaskStoreActivity.class, Shadows.shadowOf(scheme).getNextStartedActivity()).setup().get();
            DataRequestView status = store.findViewById(R.id.card_store_data_request_view);
            // With no task list the first load fails: the status view must report an error and the
            // list stay empty.
            waitFor(() -> status.getLoadingStatus() == LoadingStatus.STATUS_ERROR);
            assertTrue(list(store).isDataEmpty());
        } finally {
            synchronized (server) {
                // add is looked up by the removed value's superclass, which has to be the
                // parameter type add declares. The finally block puts the list back even when the
                // assertions fail, so later tests see a full store.
                hstask.getClass().getMethod("add", String.class, tasks.getClass().getSuperclass()).invoke(hstask, "tasks", tasks);
            }
        }
    }

    @Test
    public void countsAndStarsFollowSubscriptionsAndRatings() throws Exception {
        TaskStoreActivity store = open("");
        ListView rows = list(store).getRefreshableView();
        Task caterpillar = (Task) rows.getItemAtPosition(1);
        int subscribers = caterpillar.getSubscribeCount();
        AccountHammer.getInstance().login(new UserInfo(10002, "小红", ""), "token-10002");
        // Subscribing as a signed-in account must update the Task object itself. A newly built row
        // then shows one more subscriber than before.
        Subscriber.getInstance().subscribe(caterpillar);
        waitFor(caterpillar::isSubscribed);
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals((subscribers + 1) + "人订阅", ((TextView) row.findViewById(R.id.task_store_list_item_subscribers)).getText().toString());
        AccountHammer.getInstance().logout();

        // A rating of 5 with true changes the task's stars to (13.6 + 5) / 5 = 3.72. A later call
        // with 0 and false leaves that value untouched.
        RatingObservable.Companion.notifyRatingChanged("102", 5f, true);
        assertEquals((13.6f + 5f) / 5, caterpillar.getStar(), 0.001);
        RatingObservable.Companion.notifyRatingChanged("102", 0f, false);
        assertEquals((13.6f + 5f) / 5, caterpillar.getStar(), 0.001);
    }
}
