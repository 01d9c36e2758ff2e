/*
 * Builds one TextView per sort choice and rebuilds the whole row after each tap, so the highlight
 * always follows selectedPosition; the listener is told only after the row is redrawn.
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

/**
 * A row of sort choices with one chosen (setSelectedPosition, before setSortData); a tap on
 * another choice chooses it and tells the listener.
 */
public class FilterSortView extends LinearLayout {

    public interface OnSortItemSelectedListener {
        void onSortItemSelected(FilterItem item);
    }

    /**
     * Index into the data list of the highlighted choice; it starts at 0, so without
     * setSelectedPosition the first choice is highlighted.
     */
    private int selectedPosition;

    public FilterSortView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /**
     * Throws away all labels and makes new ones; a null data or list leaves the row empty.
     */
    public void setSortData(final FilterData data, final OnSortItemSelectedListener listener) {
        removeAllViews();
        if (data == null || data.getList() == null) {
            return;
        }
        for (int i = 0; i < data.getList().size(); i++) {
            final int position = i;
            final FilterItem item = data.getList().get(i);
            TextView label = new TextView(getContext());
            label.setText(item.getTitle());
            label.setPadding(24, 12, 24, 12);
            label.setTextColor(i == selectedPosition ? Color.rgb(0x3F, 0xA6, 0x6A) : Color.DKGRAY);
            label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the choice already highlighted does nothing, so the listener hears
                    // only real changes; it must be non-null by then.
                    if (position != selectedPosition) {
                        selectedPosition = position;
                        // Rebuilds with the same data and listener so the colours move to the new
                        // position.
                        setSortData(data, listener);
                        listener.onSortItemSelected(item);
                    }
                }
            });
            addView(label);
        }
    }
}
