/*
 * Callback interface that NetworkMonitor invokes from its connectivity receiver after each
 * broadcast.
 */
package com.quavivik.framework.monitor;

import android.net.NetworkInfo;

/**
 * Hears that the device's network changed; info is the active network, or null when there is none.
 */
public interface NetworkChangeListener {
    void onNetworkChanged(NetworkInfo info);
}
