/*
 * Posts and removes one playback notification under a fixed id, so each show replaces the previous
 * one and cancel removes it. PlayControl calls show while playing or paused and cancel in the
 * other states. The small icon can be changed beforehand.
 */
package com.quavivik.hjaudioplayer;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.quavivik.hjaudioplayer.service.AudioItemModel;

/**
 * The notification that shows what plays: the audio's name, ongoing while it plays.
 */
public class AudioNotificationManager {

    /**
     * Shared by show and cancel; a different id would leave the old notification behind.
     */
    private static final int NOTIFICATION_ID = 0x4a41;

    private static final String CHANNEL_ID = "hjaudioplayer";

    private static final AudioNotificationManager instance = new AudioNotificationManager();

    /**
     * Defaults to the platform play icon; setSmallIcon affects only notifications shown
     * afterwards.
     */
    private int smallIcon = android.R.drawable.ic_media_play;

    public static AudioNotificationManager getInstance() {
        return instance;
    }

    public void setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
    }

    void show(Context context, AudioItemModel item, boolean playing) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from API 26 on. Creating a channel that already exists does no harm, so
        // it is done on every show.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "音频播放", NotificationManager.IMPORTANCE_LOW));
        }
        // An ongoing notification cannot be swiped away, so only a paused one can be dismissed by
        // the user.
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setContentTitle(item.getName())
                .setContentText(playing ? "播放中" : "已暂停")
                .setOngoing(playing)
                .build());
    }

    void cancel(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }
}
