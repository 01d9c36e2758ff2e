package com.quavivik.hsinterface.imageloader;

import android.widget.ImageView;

import com.quavivik.restvolley.image.ImageOptions;

/**
 * Shows images from URLs in ImageViews, through the app's image loader (restvolley's).
 */
public class ImageLoader {

    public static void displayImage(String url, ImageView view, ImageOptions options) {
        if (view != null) {
            com.quavivik.restvolley.image.ImageLoader.getInstance(view.getContext()).load(url, view, options);
        }
    }

    public static void displayImage(String url, ImageView view) {
        displayImage(url, view, ImageOptions.create());
    }

    public static void loadImage(String url, ImageView view) {
        displayImage(url, view);
    }
}
