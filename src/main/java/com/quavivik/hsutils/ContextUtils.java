/*
 * Tells whether a context can still be used to show UI.
 */
package com.quavivik.hsutils;

import android.app.Activity;
import android.content.Context;

public class ContextUtils {

    /** A missing context, or an activity that is finishing or destroyed, can show nothing. */
    public static boolean isInvalid(Context context) {
        // Any other context counts as invalid only when it is null; null is no instance of
        // Activity, so it falls through to that check.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return context == null;
    }
}
