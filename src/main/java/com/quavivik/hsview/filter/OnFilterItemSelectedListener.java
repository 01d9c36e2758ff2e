/*
 * Carries the old and new choice of one group so a listener can tell what changed; both may be the
 * same item.
 */
package com.quavivik.hsview.filter;

import com.quavivik.hsview.filter.model.FilterItem;

/**
 * A choice made in a {@link FilterView}: the item chosen before in the group (byItem) and the one
 * chosen now (selectItem).
 */
public interface OnFilterItemSelectedListener {
    void onFilterItemSelected(FilterItem byItem, FilterItem selectItem);
}
