/*
 * ImageLoader calls exactly one of the two methods per load, after it has set the bitmap on the
 * view when there is a view.
 */
package com.quavivik.hsinterface.common.imageloader;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Hears how the loading of an image ends: with its picture, or with the reason it failed. The
 * view is the one the image was loaded for, null when it was loaded without one.
 */
public abstract class HJImageLoadingListener {

    /**
     * loadedFrom is MEMORY_CACHE for a cached bitmap and NETWORK otherwise.
     */
    public abstract void onLoadingComplete(String imageUri, View view, Bitmap bitmap, HJImageLoadedFrom loadedFrom);

    /**
     * Called when the loader delivers no bitmap.
     */
    public abstract void onLoadingFailed(String imageUri, View view, HJImageLoaderError error);
}
