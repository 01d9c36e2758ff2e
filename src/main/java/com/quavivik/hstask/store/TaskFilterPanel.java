/*
 * Sort panel contract: show or hide it, bind its filter groups, then apply the chosen filters.
 */
package com.quavivik.hstask.store;

import com.quavivik.hsview.filter.model.FilterData;

import java.util.List;

/**
 * filter panel 相关回调
 */
public interface TaskFilterPanel {
    void showSortPanel();
    boolean hideSortPanel();
    void bindFilterData(List<FilterData> filterData);
    void applyFilters();


}
