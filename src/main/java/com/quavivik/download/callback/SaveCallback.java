/*
 * A one-method listener that is called once records have been saved.
 */
package com.quavivik.download.callback;

/**
 * Hears, on the main thread, that records were saved.
 */
public interface SaveCallback {
    boolean onComplete();
}
