/*
 * A chainable holder that NotificationFactory reads: create starts an empty one and each setter
 * returns this, as in create().setTitle(t).setMax(100).setProgress(40).
 */
package com.quavivik.ui.notification;

/**
 * What a notification shows: id, title, text, ticker, and a progress bar when max is above 0.
 */
public class NotificationInfo {

    public int id;
    /**
     * These fields are package-private, so only the notification package reads them; id alone is
     * public.
     */
    String title;
    String content;
    String ticker;
    /**
     * max defaults to 0, which means no progress bar until setMax gives a positive value.
     */
    int max;
    int progress;

    public static NotificationInfo create() {
        return new NotificationInfo();
    }

    public NotificationInfo setId(int id) {
        this.id = id;
        return this;
    }

    public NotificationInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    public NotificationInfo setContent(String content) {
        this.content = content;
        return this;
    }

    public NotificationInfo setTicker(String ticker) {
        this.ticker = ticker;
        return this;
    }

    public NotificationInfo setMax(int max) {
        this.max = max;
        return this;
    }

    public NotificationInfo setProgress(int progress) {
        this.progress = progress;
        return this;
    }
}
