/*
 * Runs the search screen end to end. The input's hint loads first; then a padded keyword finds
 * teachers and tasks, and a keyword with no match shows the empty view. Clearing the input shows
 * the search history, latest first, and picking an entry runs that search again. The search runs
 * both from the search button and from the keyboard's editor action.
 */
package com.quavivik.hstask.search;

import static com.quavivik.hsinterface.http.HSAPIClientTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.quavivik.hstask.R;
import com.quavivik.hstask.api.model.Task;
import com.quavivik.hstask.api.model.TaskCreator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void keywordsFindTeachersAndTasksOrNothingAndAreRemembered() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.task_search_input);
        // The hint is filled in asynchronously, so the test waits for it before typing.
        waitFor(() -> "搜索课程、老师，如 Peppa".contentEquals(input.getHint()));
        ListView teachers = activity.findViewById(R.id.task_search_teachers);
        ListView tasks = activity.findViewById(R.id.task_search_tasks);
        View empty = activity.findViewById(R.id.task_search_empty);

        // The spaces around the keyword must not spoil the match: 13 tasks come back, and one
        // teacher leads the teacher list.
        input.setText("  tom ");
        activity.findViewById(R.id.task_search_button).performClick();
        waitFor(() -> tasks.getCount() == 13);
        assertEquals("Tom 老师", ((TaskCreator) teachers.getItemAtPosition(0)).getName());
        assertEquals("The Very Hungry Caterpillar", ((Task) tasks.getItemAtPosition(0)).getTitle());
        assertEquals(View.GONE, empty.getVisibility());
        teachers.performItemClick(null, 0, 0);
        // A teacher row starts the teacher screen with that teacher's id, 202, in the teacherId
        // extra.
        assertEquals("202", Shadows.shadowOf(activity).getNextStartedActivity().getStringExtra("teacherId"));

        input.setText("火星文");
        // onEditorAction fires the keyboard action, which searches just as the button does.
        input.onEditorAction(0);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tasks.getVisibility());

        // An empty input switches to the history. The newest keyword is at position 0, and
        // position 1 holds the earlier keyword search, which finds the same 13 tasks again.
        input.setText("");
        ListView history = activity.findViewById(R.id.task_search_history);
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals("火星文", history.getItemAtPosition(0));
        history.performItemClick(null, 1, 1);
        waitFor(() -> tasks.getCount() == 13);
    }
}
