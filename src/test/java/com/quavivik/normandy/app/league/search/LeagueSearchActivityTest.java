/*
 * Checks the league search screen against the test server. Hot labels load as five TextView
 * children, tapping a label searches for that label's text, and a typed query with no matches
 * shows the empty view. Every step is asynchronous, so each one polls with waitFor before
 * asserting.
 */
package com.quavivik.normandy.app.league.search;

import static com.quavivik.hsinterface.http.HSAPIClientTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.normandy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LeagueSearchActivityTest {

    @Test
    public void hotLabelsAndTheSearchResultsComeFromTheServer() throws Exception {
        LeagueSearchActivity activity = Robolectric.buildActivity(LeagueSearchActivity.class).setup().get();
        LinearLayout labels = activity.findViewById(R.id.league_search_hot_labels);
        // Labels are added as children only after the server answers, so the test waits for the
        // full count of five.
        waitFor(() -> labels.getChildCount() == 5);
        assertEquals("听力", ((TextView) labels.getChildAt(0)).getText().toString());

        ListView results = activity.findViewById(R.id.league_search_results);
        // Clicking a label searches for the label's own text and fills the results list.
        labels.getChildAt(0).performClick();
        waitFor(() -> results.getCount() > 0);
        // Each result row is rendered as the title, a middle dot, then the author.
        assertEquals("四级听力每天练习打卡 · 小明", results.getItemAtPosition(0));
        assertEquals("英语听力从零开始 · 小刚", results.getItemAtPosition(1));
        assertEquals(2, results.getCount());

        ((EditText) activity.findViewById(R.id.league_search_input)).setText("火星文");
        // The button searches for the input's text; with no matches the list is emptied and the
        // empty view becomes visible.
        activity.findViewById(R.id.league_search_button).performClick();
        View empty = activity.findViewById(R.id.league_search_empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, results.getCount());
    }
}
