/*
 * Turns a NotificationInfo into a low-importance notification with the system download icon and,
 * when asked for, a progress bar.
 */
package com.quavivik.ui.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Builds notifications (on the app's one channel) from a NotificationInfo.
 */
public final class NotificationFactory {

    static final String CHANNEL_ID = "quavivik";

    private NotificationFactory() {
    }

    public static Notification build(Context context, NotificationInfo info) {
        // From API 26 every notification needs a channel; creating one that already exists does
        // not add a second, so this can run on every build.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_LOW));
        }
        // setOnlyAlertOnce keeps repeated updates, such as progress steps under the same id, from
        // alerting again.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(info.title)
                .setContentText(info.content)
                .setTicker(info.ticker)
                .setOnlyAlertOnce(true);
        // A max of 0 or below shows no bar; max 100 with progress 40 shows a determinate bar 40%
        // full.
        if (info.max > 0) {
            builder.setProgress(info.max, info.progress, false);
        }
        return builder.build();
    }
}
