/*
 * Implementations join through GoldHelper.addListener and leave through removeListener.
 */
package com.quavivik.normandy.app.me.gold;

/**
 * Told when the user's gold balance was refreshed (or the refresh failed).
 */
public interface GoldUpdateListener {
    void onGoldUpdate(boolean updateSuccess);
}
