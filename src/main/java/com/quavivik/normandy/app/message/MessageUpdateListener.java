package com.quavivik.normandy.app.message;

/**
 * Told whether the user has unread messages (the mail badge shows).
 */
public interface MessageUpdateListener {
    void showMessageNotifyView(boolean show);
}
