/*
 * Switches a view off for a while and back on.
 */
package com.quavivik.hsutils;

import android.view.View;

public class ViewUtils {

    /** Disables the view and enables it again after the given milliseconds. */
    public static void disableTemporarily(final View view, long millis) {
        if (view == null) {
            return;
        }
        view.setEnabled(false);
        // Re-enabled through the view's own message queue; after the delay the view is enabled
        // whatever its state was before, and a null view is left alone.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, millis);
    }
}
