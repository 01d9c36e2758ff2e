/*
 * create hands its arguments unchanged to NotificationFactory.build, so either entry point gives
 * the same notification.
 */
package com.quavivik.ui.notification;

import android.app.Notification;
import android.content.Context;

/**
 * Another name for {@link NotificationFactory}.
 */
public final class NotificationCreator {

    private NotificationCreator() {
    }

    public static Notification create(Context context, NotificationInfo info) {
        return NotificationFactory.build(context, info);
    }
}
