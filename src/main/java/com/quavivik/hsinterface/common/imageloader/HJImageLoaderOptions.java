/*
 * Adds no fields of its own; defaultOptions returns a new instance on every call, never a shared
 * one.
 */
package com.quavivik.hsinterface.common.imageloader;

/**
 * {@link ImageDisplayOptions} under the name the listening screens use.
 */
public class HJImageLoaderOptions extends ImageDisplayOptions {

    public static HJImageLoaderOptions defaultOptions() {
        return new HJImageLoaderOptions();
    }
}
