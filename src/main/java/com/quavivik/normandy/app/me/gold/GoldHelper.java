/*
 * An eagerly made singleton holding the listeners that gold screens register and unregister.
 */
package com.quavivik.normandy.app.me.gold;

import com.quavivik.hsibusiness.gold.GoldProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's gold, provided to the business modules; screens showing the balance listen here.
 */
public class GoldHelper implements GoldProxy.Provider {

    private static final GoldHelper INSTANCE = new GoldHelper();

    private final List<GoldUpdateListener> listeners = new ArrayList<>();

    public static GoldHelper getInstance() {
        return INSTANCE;
    }

    public void addListener(GoldUpdateListener listener) {
        // The contains check keeps each listener at most once, and removeListener with a listener
        // that is not in the list changes nothing.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(GoldUpdateListener listener) {
        listeners.remove(listener);
    }
}
