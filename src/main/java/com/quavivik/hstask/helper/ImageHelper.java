/*
 * Passes image loading for the task screens straight to the shared ImageLoader, adding nothing of
 * its own.
 */
package com.quavivik.hstask.helper;

import android.widget.ImageView;

import com.quavivik.hsinterface.imageloader.ImageLoader;

/**
 * The task screens' images, through the app's image loader.
 */
public class ImageHelper {

    public static void loadImage(String url, ImageView view) {
        ImageLoader.loadImage(url, view);
    }
}
