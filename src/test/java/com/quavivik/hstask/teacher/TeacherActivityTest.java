/*
 * Opens the teacher screen for teacher 201 from an explicit intent. It checks that the teacher's
 * name, signature and 13 tasks load asynchronously, and that a task row opens that task through
 * the task scheme. Finally the gratuity button must open a web page for this teacher under the
 * host named by HttpClientProvider's host property.
 */
package com.quavivik.hstask.teacher;

import static com.quavivik.hsinterface.http.HSAPIClientTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.quavivik.browser.JSWebViewActivity;
import com.quavivik.common.http.HttpClientProvider;
import com.quavivik.hstask.R;
import com.quavivik.hstask.helper.TaskSchemes;
import com.quavivik.hsview.SwipeRefreshPageRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TeacherActivityTest {

    @Test
    public void theTeacherScreenShowsTheTeacherAndTasksAndOpensTheGratuityPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherActivity.class).putExtra("teacherId", "201");
        TeacherActivity activity = Robolectric.buildActivity(TeacherActivity.class, intent).setup().get();
        SwipeRefreshPageRecyclerView tasks = activity.findViewById(R.id.teacher_tasks);
        // Tasks and profile arrive separately, so each is waited for on its own.
        waitFor(() -> tasks.getDataCount() == 13);
        waitFor(() -> "Lily 老师".contentEquals(((TextView) activity.findViewById(R.id.teacher_name)).getText()));
        assertEquals("陪孩子读遍经典绘本", ((TextView) activity.findViewById(R.id.teacher_signature)).getText().toString());
        // Idling runs the pending layout, so the RecyclerView has row views to click.
        ShadowLooper.idleMainLooper();
        // Row 1 opens task 103.
        tasks.getRecyclerView().getChildAt(1).performClick();
        assertEquals(TaskSchemes.TASK + "?taskid=103", Shadows.shadowOf(activity).getNextStartedActivity().getDataString());

        activity.findViewById(R.id.teacher_gratuity).performClick();
        // The gratuity page is started through the application, so its intent is read from the
        // application's shadow and not the activity's.
        Intent page = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(JSWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(System.getProperty(HttpClientProvider.HOST_PROPERTY) + "/teachers/201/gratuity", page.getStringExtra(JSWebViewActivity.EXTRA_URL));
    }
}
