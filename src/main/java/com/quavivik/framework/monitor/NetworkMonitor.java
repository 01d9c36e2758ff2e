/*
 * Keeps a duplicate-free list of NetworkChangeListeners and one BroadcastReceiver that serves all
 * of them. The first addListener registers the receiver on the application context. On each
 * broadcast the receiver reads the active network once per listener and passes it on. Removing
 * listeners never unregisters the receiver.
 */
package com.quavivik.framework.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.quavivik.framework.app.AppRuntime;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the device's connectivity (the system's connectivity broadcast, on the main thread) and
 * tells its listeners the active network after each change. It starts listening in the app when
 * the first listener comes.
 */
public final class NetworkMonitor {

    private static final NetworkMonitor INSTANCE = new NetworkMonitor();

    /**
     * Copy-on-write, so a listener may remove itself inside onNetworkChanged while the receiver is
     * iterating.
     */
    private final List<NetworkChangeListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * The context the receiver is registered on; it stays null until the first listener is added.
     */
    private Context context;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            for (NetworkChangeListener listener : listeners) {
                listener.onNetworkChanged(manager == null ? null : manager.getActiveNetworkInfo());
            }
        }
    };

    private NetworkMonitor() {
    }

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(NetworkChangeListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        Context app = AppRuntime.getInstance().getContext().getApplicationContext();
        // Registers only when the application context differs from the one already used, so
        // repeated adds do not register the receiver twice.
        if (context != app) {
            context = app;
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public void removeListener(NetworkChangeListener listener) {
        listeners.remove(listener);
    }
}
