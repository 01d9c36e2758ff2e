/*
 * Guards a view against double taps by disabling it for REPEAT_INTERVAL milliseconds through
 * ViewUtils.
 */
package com.quavivik.hsutils;

import android.view.View;

public class ClickUtils {

    private static final long REPEAT_INTERVAL = 1000;

    /** A second tap on the view within a second is ignored. */
    public static void preventRepeatedClick(View view) {
        ViewUtils.disableTemporarily(view, REPEAT_INTERVAL);
    }
}
