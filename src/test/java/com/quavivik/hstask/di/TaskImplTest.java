/*
 * Checks the ITask module as ServiceRegistry supplies it: doTop signed out shows a failure toast
 * and posts nothing, while signed in doTop and doCancelTop show their toasts and post task/top and
 * task/cancelTop events on ModuleBus. getSearchConfig delivers the search hint through a
 * TaskCallback. The test waits on the toast, the event list and the hint because these calls
 * finish asynchronously.
 */
package com.quavivik.hstask.di;

import static com.quavivik.hsinterface.http.HSAPIClientTest.waitFor;
import static org.junit.Assert.assertEquals;

import com.quavivik.framework.app.ServiceRegistry;
import com.quavivik.hsibusiness.account.AccountHammer;
import com.quavivik.hsibusiness.account.UserInfo;
import com.quavivik.hsibusiness.task.ITask;
import com.quavivik.hsibusiness.task.SearchConfig;
import com.quavivik.hsibusiness.task.TaskCallback;
import com.quavivik.hsinterface.bus.ModuleBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaskImplTest {

    @Test
    public void theRegisteredTaskModulePinsTasksAndGivesTheSearchHint() throws Exception {
        ITask task = ServiceRegistry.getInstance().get(ITask.class);
        List<String> events = new ArrayList<>();
        // Each event is flattened to module/action/taskId so that the whole sequence can be
        // compared as one string at the end.
        ModuleBus.register((module, action, params) -> events.add(module + "/" + action + "/" + params.get("taskId")));

        task.doTop("103");
        // The first doTop runs signed out, so only the failure toast appears and no event is
        // recorded.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("置顶失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        AccountHammer.getInstance().login(new UserInfo(10002, "小红", ""), "token-10002");
        task.doTop("103");
        // Waits on the event count rather than the toast, since the earlier failure toast already
        // makes getTextOfLatestToast non-null.
        waitFor(() -> events.size() == 1);
        assertEquals("已置顶", ShadowToast.getTextOfLatestToast());
        // The cancel toast is asserted right after the call, without waiting.
        task.doCancelTop("103");
        assertEquals("已取消置顶", ShadowToast.getTextOfLatestToast());
        assertEquals("[task/top/103, task/cancelTop/103]", events.toString());

        String[] hint = new String[1];
        task.getSearchConfig(new TaskCallback<SearchConfig>() {
            @Override
            public void onSuccess(SearchConfig result) {
                hint[0] = result.getHint();
            }

            @Override
            public void onFail(int code, String message) {
            }
        });
        waitFor(() -> hint[0] != null);
        assertEquals("搜索课程、老师，如 Peppa", hint[0]);
        // This class has no After step, so the test signs out itself to leave AccountHammer as it
        // found it.
        AccountHammer.getInstance().logout();
    }
}
