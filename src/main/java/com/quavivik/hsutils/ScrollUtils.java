/*
 * Turns a list's scroll into pixels for collapsing a header.
 */
package com.quavivik.hsutils;

import android.view.View;
import android.widget.AbsListView;

public class ScrollUtils {

    /** How far the list has scrolled, in pixels, counted up to the header's height. */
    public static int getScrollPosition(AbsListView view, int headerOffset) {
        View first = view.getChildAt(0);
        // Past the first row the header is fully scrolled away, so the full offset is returned; an
        // empty list gives 0. Example: header 200, first child top -50 gives 50; top -300 gives
        // 200.
        if (first == null || view.getFirstVisiblePosition() > 0) {
            return first == null ? 0 : headerOffset;
        }
        return Math.min(-first.getTop(), headerOffset);
    }
}
