/*
 * Carries the text given when it is made; ImageLoader builds one when a load yields no bitmap.
 */
package com.quavivik.hsinterface.common.imageloader;

/**
 * Why an image could not be loaded.
 */
public class HJImageLoaderError {

    private final String reason;

    public HJImageLoaderError(String reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        // Returns null if null was given.
        return reason;
    }
}
