/*
 * Builds a plain activity with a zero-height header above an 800-pixel list of 50 rows and
 * attaches a ScrollTracker to them. Each callback is recorded as position/headerOffset/down.
 * Jumping down to row 10 and back to row 0 must produce exactly two callbacks, with down true and
 * then false.
 */
package com.quavivik.hstask.view.scroll;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScrollTrackerTest {

    @Test
    public void theHeaderHearsHowFarAndWhichWayTheListScrolls() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        View header = new View(activity);
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Collections.nCopies(50, "row")));
        // The header gets no height, so the list alone fills the screen.
        screen.addView(header, new LinearLayout.LayoutParams(-1, 0));
        screen.addView(list, new LinearLayout.LayoutParams(-1, 800));
        activity.setContentView(screen);
        List<String> heard = new ArrayList<>();
        // The listener's three arguments are joined with slashes so the whole sequence can be
        // compared as one string.
        ScrollTracker.create().attach(list, header, (position, headerOffset, down) -> heard.add(position + "/" + headerOffset + "/" + down));
        // Idling lays the screen out before scrolling; the expected list shows that attaching and
        // the first layout report nothing.
        ShadowLooper.idleMainLooper();

        list.setSelection(10);
        ShadowLooper.idleMainLooper();
        list.setSelection(0);
        ShadowLooper.idleMainLooper();
        // Row 10 gives 50/50/true going down; returning to row 0 gives 0/50/false, with the same
        // header offset.
        assertEquals("[50/50/true, 0/50/false]", heard.toString());
    }
}
