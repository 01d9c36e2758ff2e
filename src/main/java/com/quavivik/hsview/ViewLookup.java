/*
 * The unchecked cast lets the caller pick the type; a wrong type fails with ClassCastException
 * where the result is used, not here.
 */
package com.quavivik.hsview;

import android.view.View;

/**
 * Finds a view under a parent, typed as the caller expects.
 */
public class ViewLookup {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View parent, int id) {
        return (T) parent.findViewById(id);
    }
}
