/*
 * Adapter for a row of filter tags where the label at selectedPosition, starting at 0, is shown
 * enabled and all others disabled. A click on another tag moves the enabled state to it at once,
 * without rebuilding the views. The item list may be null, in which case the adapter reports no
 * items. The setters replace the list or selection and change only the fields.
 */
package com.quavivik.hstask.store;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavivik.hstask.R;
import com.quavivik.hsview.filter.model.FilterItem;

import java.util.List;

public class FilterItemAdapter extends BaseAdapter {

    private List<FilterItem> filterItems;
    private int selectedPosition = 0;

    @Override
    public Object getItem(int i) {
        return getFilterItem(i);
    }

    public FilterItemAdapter(List<FilterItem> items) {
        this.filterItems = items;
    }

    @Override
    public int getCount() {
        return filterItems == null ? 0 : filterItems.size();
    }

    public FilterItem getFilterItem(int i) {
        // Returns null only when no list is set; an index out of range goes straight to List.get
        // unchecked.
        return filterItems == null ? null : filterItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids follow positions rather than items.
        return i;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup container) {
        View item = LayoutInflater.from(container.getContext()).inflate(R.layout.view_task_store_sort_tag, container, false);
        final TextView label = (TextView) item.findViewById(R.id.tag_text_view);
        // The empty-string concatenation makes any title a String, and a null title shows as the
        // text null.
        label.setText("" + filterItems.get(position).getTitle());

        if (position == selectedPosition) {
            label.setEnabled(true);
        } else {
            label.setEnabled(false);
        }

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking the already selected tag does nothing. Otherwise the tapped label is
                // enabled and the old one is found by using selectedPosition as a child index of
                // container. selectedPosition is moved only after that lookup, so the lookup still
                // sees the old value.
                if (selectedPosition != position) {
                    label.setEnabled(true);
                    container.getChildAt(selectedPosition).findViewById(R.id.tag_text_view).setEnabled(false);
                    selectedPosition = position;
                }
            }
        });
        return item;
    }

    public List<FilterItem> getFilterItems() {
        return filterItems;
    }

    public void setFilterItems(List<FilterItem> filterItems) {
        this.filterItems = filterItems;
    }

    /**
     * Changes only the field; labels already on screen keep their enabled state until getView runs
     * again.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
