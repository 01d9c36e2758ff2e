/*
 * Static entry points that pass RatingChangeListener instances straight to RatingObservable's
 * shared list, so listeners added here and there form one set and are deduplicated alike.
 */
package com.quavivik.hsrating;

/**
 * {@link RatingObservable} under the name the lesson screens use: one list of listeners.
 */
public final class RatingManager {

    private RatingManager() {
    }

    public static void addListener(RatingChangeListener listener) {
        RatingObservable.Companion.addListener(listener);
    }

    public static void removeListener(RatingChangeListener listener) {
        RatingObservable.Companion.removeListener(listener);
    }
}
