/*
 * A lazily created singleton holds FontObserver views and calls each one, with the font info and
 * the saved file path, once a lesson font is saved; clear empties the list. register accepts any
 * Object and casts it on the way in.
 */
package com.quavivik.ocs.playv5.observer;

import com.quavivik.ocs.player.djinni.FontInfo;

/**
 * Singleton that tells every registered FontObserver that a lesson font has been saved.
 */
public class FontEventBus extends ObserverRegistry<FontObserver> {

    private static FontEventBus instance;

    public static FontEventBus getInstance() {
        if (instance == null) {
            instance = new FontEventBus();
        }
        return instance;
    }

    /**
     * Registers a view that draws with lesson fonts; it must be a FontObserver.
     */
    public void register(Object view) {
        // An argument that is not a FontObserver throws ClassCastException here, not later when
        // fonts are announced.
        addObserver((FontObserver) view);
    }

    public void notifyFontDownloaded(FontInfo info, String path) {
        for (FontObserver observer : observers) {
            observer.onFontDownloaded(info, path);
        }
    }

    public void clear() {
        clearObservers();
    }
}
