/*
 * ImageLoader picks MEMORY_CACHE when the loader reports a cache hit and NETWORK otherwise.
 */
package com.quavivik.hsinterface.common.imageloader;

/**
 * Where a loaded image came from.
 */
public enum HJImageLoadedFrom {
    NETWORK, MEMORY_CACHE
}
