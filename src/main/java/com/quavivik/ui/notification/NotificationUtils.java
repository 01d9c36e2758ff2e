/*
 * Uses NotificationHelper's manager, so cancelAll clears every notification of this app, whatever
 * id it was shown with.
 */
package com.quavivik.ui.notification;

import android.content.Context;

public final class NotificationUtils {

    private NotificationUtils() {
    }

    /** Removes all of the app's notifications. */
    public static void clearNotifications(Context context) {
        NotificationHelper.manager(context).cancelAll();
    }
}
