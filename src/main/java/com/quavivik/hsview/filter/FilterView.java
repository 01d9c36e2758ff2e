/*
 * Keeps two parallel lists, the groups and the item chosen in each at the same index, filled by
 * setFilterData and changed by taps; render redraws every row from them, so each change of choice
 * goes through the list and then a full redraw.
 */
package com.quavivik.hsview.filter;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.hsview.filter.model.FilterData;
import com.quavivik.hsview.filter.model.FilterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter rows, one per group, each with one chosen item: at first the item whose id is the
 * given tagKind, tagType or tagLevel (by the group's key), else the group's first. A tap chooses
 * the item; the click listener hears it first, then the listener given with the data.
 */
public class FilterView extends LinearLayout {

    /**
     * Only groups with at least one item; index g here matches index g in selected.
     */
    private final List<FilterData> groups = new ArrayList<>();
    /**
     * Holds the very item objects of the groups, since render compares by identity.
     */
    private final List<FilterItem> selected = new ArrayList<>();
    private OnFilterItemSelectedListener listener;
    private OnFilterItemSelectedListener clickListener;

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * data must not be null; groups with a null or empty list are skipped. Example: key "tagType"
     * with tagType "3" picks the item whose id is "3"; any other key gives no preset, so the first
     * item stays chosen.
     */
    public void setFilterData(List<FilterData> data, String tagKind, String tagType, String tagLevel, OnFilterItemSelectedListener listener) {
        this.listener = listener;
        groups.clear();
        selected.clear();
        for (FilterData group : data) {
            if (group.getList() == null || group.getList().isEmpty()) {
                continue;
            }
            String preset = "tagKind".equals(group.getKey()) ? tagKind
                    : "tagType".equals(group.getKey()) ? tagType
                    : "tagLevel".equals(group.getKey()) ? tagLevel : null;
            FilterItem choice = group.getList().get(0);
            // The loop does not stop at a match, so with duplicate ids the last matching item
            // wins.
            for (FilterItem item : group.getList()) {
                if (item.getId() != null && item.getId().equals(preset)) {
                    choice = item;
                }
            }
            groups.add(group);
            selected.add(choice);
        }
        render();
    }

    /**
     * A copy, so callers can't change the choices through it.
     */
    public List<FilterItem> getSelectedItems() {
        return new ArrayList<>(selected);
    }

    public void setOnFilterItemSelectedListener(OnFilterItemSelectedListener listener) {
        this.clickListener = listener;
    }

    private void render() {
        removeAllViews();
        for (int g = 0; g < groups.size(); g++) {
            final int group = g;
            LinearLayout row = new LinearLayout(getContext());
            for (final FilterItem item : groups.get(g).getList()) {
                TextView label = new TextView(getContext());
                label.setText(item.getTitle());
                label.setPadding(24, 12, 24, 12);
                label.setTextColor(item == selected.get(g) ? Color.rgb(0x3F, 0xA6, 0x6A) : Color.DKGRAY);
                label.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // set returns the item it replaces, which becomes byItem; a tap on the
                        // item already chosen still notifies, with both arguments the same.
                        FilterItem before = selected.set(group, item);
                        if (clickListener != null) {
                            clickListener.onFilterItemSelected(before, item);
                        }
                        // Redrawn between the two listeners, so the data listener runs with the
                        // new highlight already in place.
                        render();
                        if (listener != null) {
                            listener.onFilterItemSelected(before, item);
                        }
                    }
                });
                row.addView(label);
            }
            addView(row);
        }
    }
}
