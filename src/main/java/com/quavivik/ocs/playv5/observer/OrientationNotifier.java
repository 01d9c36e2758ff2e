/*
 * A lazily created singleton over ViewObserver. Orientation changes pass the new value to each
 * observer, while layout changes and view-size changes both end in each observer's
 * initGestureDetector.
 */
package com.quavivik.ocs.playv5.observer;

/**
 * Singleton that tells every registered ViewObserver about orientation and size changes: a new
 * orientation arrives through onViewSizeChanged, a changed layout or view size through
 * initGestureDetector, where observers lay themselves out again.
 */
public class OrientationNotifier extends ObserverRegistry<ViewObserver> {

    private static OrientationNotifier instance;

    public static OrientationNotifier getInstance() {
        if (instance == null) {
            instance = new OrientationNotifier();
        }
        return instance;
    }

    public void notifyOrientationChanged(int orientation) {
        for (ViewObserver observer : observers) {
            observer.onViewSizeChanged(orientation);
        }
    }

    public void notifyLayoutChanged() {
        for (ViewObserver observer : observers) {
            observer.initGestureDetector();
        }
    }

    public void notifyViewSizeChanged() {
        // Same broadcast as notifyLayoutChanged under a second name.
        notifyLayoutChanged();
    }

    public void release() {
        // Drops every observer, so later notifications reach no one until views register again.
        clearObservers();
    }
}
