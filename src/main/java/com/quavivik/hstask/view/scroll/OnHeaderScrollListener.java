/*
 * A single-method callback, so it can be given as a lambda; the direction comes along with the
 * position.
 */
package com.quavivik.hstask.view.scroll;

/**
 * Told by {@link ScrollTracker} of the list's scroll position against its header's height.
 */
public interface OnHeaderScrollListener {
    void onHeaderScroll(int position, int headerOffset, boolean scrollingDown);
}
