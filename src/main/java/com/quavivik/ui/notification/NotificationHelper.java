/*
 * Shows and cancels notifications by id through the system NotificationManager; showing again with
 * an id replaces its notification, and manager is shared with NotificationUtils.
 */
package com.quavivik.ui.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public final class NotificationHelper {

    private NotificationHelper() {
    }

    public static void show(Context context, int id, Notification notification) {
        manager(context).notify(id, notification);
    }

    public static void cancel(Context context, int id) {
        manager(context).cancel(id);
    }

    static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
