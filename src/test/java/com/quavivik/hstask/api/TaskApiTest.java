/*
 * Exercises the TaskApi catalog, detail, subscription and error calls, with each test signed in by
 * the Before/After pair so that subscriptions belong to that account. Every request goes through
 * call, which hands an HSAPICallback to the lambda, blocks in waitFor until onRequestFinish runs,
 * and returns what the success or fail callback stored. ids reduces a list result to its task IDs
 * in server order, so order can be asserted. The last test shows that a failed task lookup also
 * finishes the foreground activity and starts CardDeleteActivity.
 */
package com.quavivik.hstask.api;

import static com.quavivik.hsinterface.http.HSAPIClientTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quavivik.hsibusiness.account.AccountHammer;
import com.quavivik.hsibusiness.account.UserInfo;
import com.quavivik.hsinterface.http.HSAPICallback;
import com.quavivik.hsinterface.http.HSAPIGetRequest;
import com.quavivik.hsbase.api.apimodel.BaseRequestData;
import com.quavivik.hsbase.api.apimodel.BooleanRequestData;
import com.quavivik.hstask.api.model.Task;
import com.quavivik.hstask.api.model.TaskCreatorResult;
import com.quavivik.hstask.api.model.TaskSectionsResult;
import com.quavivik.hstask.search.model.SearchHotResult;
import com.quavivik.hstask.search.model.SearchTeachersResult;
import com.quavivik.hstask.store.model.FilterResult;
import com.quavivik.hstask.api.model.TaskListResult;
import com.quavivik.hstask.api.model.TaskResult;
import com.quavivik.hstask.lesson.card.CardDeleteActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class TaskApiTest {

    /** Runs a TaskApi call and gives its last answer, from the network (or the failed one). */
    @SuppressWarnings("unchecked")
    public static <T> T call(Class<T> type, Consumer<HSAPICallback<T>> request) throws InterruptedException {
        // One-slot arrays let the anonymous callback hand values back, because captured locals
        // must be effectively final; answer stays null if neither success nor fail runs, and call
        // then returns null.
        Object[] answer = new Object[1];
        // Waiting on done rather than on answer still ends for a request whose data is null, since
        // done is set only in onRequestFinish.
        boolean[] done = new boolean[1];
        request.accept(new HSAPICallback<T>() {
            @Override
            public void onRequestSuccess(T data, int statusCode) {
                answer[0] = data;
            }

            @Override
            public boolean onRequestFail(T data, int statusCode) {
                // Failure data is stored exactly like success data, which is how tests read error
                // codes such as -1 from the returned object.
                answer[0] = data;
                return true;
            }

            @Override
            public void onRequestFinish() {
                done[0] = true;
            }
        });
        // Polls until the finish callback has run; the value returned is whatever answer holds at
        // that moment.
        waitFor(() -> done[0]);
        return (T) answer[0];
    }

    private static List<String> ids(TaskListResult result) {
        // Keeps the order of getDatas, so a caller can check which task comes first, as the
        // subscription test does with the topped task.
        return Arrays.asList(result.getDatas().stream().map(Task::getID).toArray(String[]::new));
    }

    @Before
    public void signIn() {
        // Every test starts signed in so requests carry a token; signOut in After keeps the
        // AccountHammer singleton from carrying the login into the next test.
        AccountHammer.getInstance().login(new UserInfo(10003, "小刚", ""), "token-10003");
    }

    @After
    public void signOut() {
        AccountHammer.getInstance().logout();
    }

    @Test
    public void catalogListsFiltersSearchesAndTeachers() throws Exception {
        // Takes the key of the second entry in each filter group, so both the group order and each
        // group's entries must match: sort, tagKind, tagLevel.
        assertEquals(Arrays.asList("sort", "tagKind", "tagLevel"), Arrays.asList(call(FilterResult.class, cb -> TaskApi.Companion.getFilters("en", cb))
                .getData().stream().map(group -> group.getList().get(1).getKey()).toArray()));
        // Page 0 with size 3 under tagLevel 373 returns 3 rows while getTotalCount is 7, so the
        // total counts every match, not just the page.
        TaskListResult hot = call(TaskListResult.class, cb -> TaskApi.Companion.getTaskList(0, 3, "en", Collections.singletonMap("tagLevel", "373"), cb));
        assertEquals(7, hot.getTotalCount());
        assertEquals(3, hot.getDatas().size());
        assertEquals("G1", hot.getDatas().get(0).getTags().get(1).getTitle());
        assertEquals(Arrays.asList("101", "106", "111", "116", "121", "126"), ids(call(TaskListResult.class, cb -> TaskApi.Companion.getFilteredClassicTasks(0, 20, "en", cb))));
        // Language "ja" with no filters yields only task 190, so the language alone narrows the
        // list.
        assertEquals(Collections.singletonList("190"), ids(call(TaskListResult.class, cb -> TaskApi.Companion.getTaskList(0, 20, "ja", Collections.emptyMap(), cb))));

        // The keyword " PEPPA" has a leading space and upper case yet still finds 101, so the
        // search trims the keyword and ignores case.
        assertEquals(Collections.singletonList("101"), ids(call(TaskListResult.class, cb -> TaskApi.Companion.searchTaskByKeyword(" PEPPA", 0, 20, cb, HSAPIGetRequest.RequestType.NET_ONLY, "t"))));
        assertEquals("Tom 老师", call(SearchTeachersResult.class, cb -> TaskApi.Companion.searchTeachersByKeyword("tom", 0, 20, cb, HSAPIGetRequest.RequestType.NET_ONLY, "t")).getDatas().get(0).getName());
        assertEquals("陪孩子读遍经典绘本", call(TaskCreatorResult.class, cb -> TaskApi.Companion.getTeacherInfo("201", cb)).getData().getIntroduction().getSignature());
        assertEquals(Collections.singletonList("126"), ids(call(TaskListResult.class, cb -> TaskApi.Companion.getTeacherTasks("203", 0, 20, cb))));
        assertEquals("搜索课程、老师，如 Peppa", call(SearchHotResult.class, cb -> TaskApi.Companion.getSearchHot(cb, "")).getData().getSearchHint());
    }

    @Test
    public void oneTaskComesWithTheSectionsAsked() throws Exception {
        Task simple = call(TaskResult.class, cb -> TaskApi.Companion.getTaskSimpleInfo("102", cb)).getData();
        assertEquals("The Very Hungry Caterpillar", simple.getTitle());
        assertEquals("Tom 老师", simple.getTaskCreator().getName());
        assertNull(simple.getTaskSections());
        Task sections = call(TaskResult.class, cb -> TaskApi.Companion.getTaskInfo("102", true, false, cb)).getData();
        assertEquals("Unit 2", sections.getTaskSections().get(1).getTitle());
        assertNull(sections.getTaskSections().get(0).getSubtasks());
        Task subtasks = call(TaskResult.class, cb -> TaskApi.Companion.getTaskInfo("102", true, true, cb)).getData();
        assertEquals("Lesson 2.1", subtasks.getTaskSections().get(1).getSubtasks().get(0).getTitle());
        assertEquals(2, call(TaskSectionsResult.class, cb -> TaskApi.Companion.getTaskSections("102", cb, HSAPIGetRequest.RequestType.NET_ONLY)).getData().get(0).getSubtasks().size());
        assertEquals("102", call(TaskResult.class, cb -> TaskApi.Companion.getTaskWithRating("102", cb)).getData().getID());
    }

    @Test
    public void subscriptionsChangeTheCallersTasksAndTheCounts() throws Exception {
        // Reads the current count first, so the +1 and the later reset are checked against
        // whatever count the server already held.
        int before = call(TaskListResult.class, cb -> TaskApi.Companion.searchTaskByKeyword("Magic Tree", 0, 1, cb, HSAPIGetRequest.RequestType.NET_ONLY, "t")).getDatas().get(0).getSubscribeCount();
        TaskResult subscribed = call(TaskResult.class, cb -> TaskApi.Companion.subscribeTask("104", cb));
        assertTrue(subscribed.getData().isSubscribed());
        assertEquals(before + 1, subscribed.getData().getSubscribeCount());
        // Order matters here: 108 is topped and 107 completed before getMyTasks, which must then
        // list 108 first and still include the completed 107 and the single subscription 104.
        assertTrue(call(BooleanRequestData.class, cb -> TaskApi.Companion.subscribeBatchTask(Arrays.asList("107", "108"), cb)).getData());
        call(BaseRequestData.class, cb -> TaskApi.Companion.topTask("108", cb));
        call(TaskResult.class, cb -> TaskApi.Companion.completeTask("107", cb));
        List<String> mine = ids(call(TaskListResult.class, cb -> TaskApi.Companion.getMyTasks(0, 20, "en", cb)));
        assertEquals("108", mine.get(0));
        assertTrue(mine.containsAll(Arrays.asList("104", "107")));

        // Unsubscribing returns the count to the value read at the start, so subscribe and
        // unsubscribe change it by exactly one each.
        assertEquals(before, call(TaskResult.class, cb -> TaskApi.Companion.unSubscribeTask("104", cb)).getData().getSubscribeCount());
        assertFalse(ids(call(TaskListResult.class, cb -> TaskApi.Companion.getMyTasks(0, 20, "en", cb))).contains("104"));
        // Signing out midway makes the same subscribe fail with code -1; call still returns it
        // because failure data is stored too.
        AccountHammer.getInstance().logout();
        assertEquals(-1, call(TaskResult.class, cb -> TaskApi.Companion.subscribeTask("104", cb)).getCode());
    }

    @Test
    public void aDeletedTaskLeavesTheScreenForTheDeletedCard() throws Exception {
        // Builds a live activity first, so the failure path below has a foreground screen to
        // finish.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Task 999 answers -40976, and the two assertions after it show that this answer alone
        // both finishes the screen and starts CardDeleteActivity.
        assertEquals(-40976, call(TaskResult.class, cb -> TaskApi.Companion.getTaskInfo("999", true, false, cb)).getCode());
        assertTrue(screen.isFinishing());
        assertEquals(CardDeleteActivity.class.getName(), Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
