/*
 * Relays filter events to a TaskFilterPanel held only weakly, so the notifier does not keep the
 * panel alive, and once the panel is collected every notify call does nothing. The constructor
 * pushes the filter list straight away through bindFilterData, so the panel must be ready to take
 * it when passed in.
 */
package com.quavivik.hstask.store;

import com.quavivik.hsview.filter.model.FilterData;

import java.lang.ref.WeakReference;
import java.util.List;

public class FilterNotifier {
    public static final String TAG_LEVEL = "tagLevel";
    public static final String TAG_TYPE = "tagType";
    public static final String TAG_KIND = "tagKind";

    public static final String SORT = "sort";

    private WeakReference<TaskFilterPanel> callback;
    private List<FilterData> filters;

    public FilterNotifier(List<FilterData> filters, TaskFilterPanel cb) {
        this.filters = filters;
        this.callback = new WeakReference<TaskFilterPanel>(cb);
        notifyFiltersChanged();
    }

    public void notifyShowSortPanel() {
        if (callback.get() != null)
            callback.get().showSortPanel();
    }

    public void notifyHideSortPanel() {
        if (callback.get() != null)
            callback.get().hideSortPanel();
    }

    public void notifyFiltersChanged() {
        if (callback.get() != null)
            callback.get().bindFilterData(filters);
    }

    public void notifyApplyFilters() {
        if (callback.get() != null)
            callback.get().applyFilters();
    }
}
