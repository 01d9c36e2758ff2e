/*
 * One callback carries both levels, so a listener needs no state to pair a chosen child with its
 * parent.
 */
package com.quavivik.hstask.store;

import com.quavivik.hsview.secondmenu.model.MenuItem;

/**
 * A choice in a two-level menu: the first-level item and the second-level one chosen under it.
 */
public interface SecondMenuSelectListener {
    void onSecondMenuSelected(MenuItem byItem, MenuItem selectItem);
}
