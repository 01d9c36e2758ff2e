/*
 * Replaces the activity's layout with a list whose empty view stands in while there is no adapter
 * or no rows. Until show runs, the empty view keeps the layout's own text. show sets the
 * no-content text first, so an empty rows list reads as such, and showFailure only swaps that
 * text.
 */
package com.quavivik.hsbase.adapter;

import android.app.Activity;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.quavivik.normandy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A screen's list of two-line rows (a title and a line under it), with a text in its place while
 * it is empty: nothing while loading, then "no content" or the failure.
 */
public class ListScreen {

    private final Activity activity;
    private final ListView list;
    private final TextView empty;

    public ListScreen(Activity activity) {
        this.activity = activity;
        activity.setContentView(R.layout.activity_menu_list);
        list = activity.findViewById(R.id.menu_list);
        empty = activity.findViewById(R.id.menu_list_empty);
        list.setEmptyView(empty);
    }

    /** Shows the rows, each {title, subtitle}. */
    public void show(List<String[]> rows) {
        List<Map<String, String>> data = new ArrayList<>();
        // Each row needs at least two entries: index 0 is the title, index 1 the subtitle.
        for (String[] row : rows) {
            Map<String, String> item = new HashMap<>();
            item.put("title", row[0]);
            item.put("subtitle", row[1]);
            data.add(item);
        }
        empty.setText(R.string.list_empty);
        // These keys must match the ones put into each map above.
        list.setAdapter(new SimpleAdapter(activity, data, android.R.layout.simple_list_item_2,
                new String[]{"title", "subtitle"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }

    public void showFailure() {
        empty.setText(R.string.list_load_failed);
    }
}
