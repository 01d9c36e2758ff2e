/*
 * Forwards every display or load to restvolley's ImageLoader instance for the given context.
 * Without a listener, restvolley fills the view itself; with one, the private load receives the
 * bitmap, sets it on the view when there is one and reports the outcome to the listener. The
 * optional UriConverter rewrites the URL before either path runs.
 */
package com.quavivik.hsinterface.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.quavivik.hsinterface.common.imageloader.HJImageLoadedFrom;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderError;
import com.quavivik.hsinterface.common.imageloader.HJImageLoadingListener;
import com.quavivik.restvolley.image.ImageOptions;

/**
 * Shows images from URLs (or files on the device) in ImageViews, through the app's image loader
 * (restvolley's).
 */
public class ImageLoader {

    /** Turns the URL of an image into the place it is loaded from (e.g. a file kept offline). */
    public interface UriConverter {
        String convert(String uri);
    }

    public static void displayImage(String url, ImageView view, ImageOptions options) {
        // A null view skips the load entirely, and nothing is reported.
        if (view != null) {
            com.quavivik.restvolley.image.ImageLoader.getInstance(view.getContext()).load(url, view, options);
        }
    }

    public static void displayImage(String url, ImageView view) {
        // ImageOptions.create() supplies the options when the caller gives none.
        displayImage(url, view, ImageOptions.create());
    }

    public static void loadImage(String url, ImageView view) {
        displayImage(url, view);
    }

    /** Shows the image the converter gives for the URL; the listener, when given, hears the end. */
    public static void displayImage(String url, final ImageView view, UriConverter converter, ImageOptions options,
                                    final HJImageLoadingListener listener) {
        // Without a converter, the URL is used as given.
        String source = converter == null ? url : converter.convert(url);
        if (listener == null) {
            displayImage(source, view, options);
            return;
        }
        // The view must be non-null here, because its context picks the loader.
        load(view.getContext(), source, view, listener);
    }

    /** Loads the image without a view; the listener gets the picture. */
    public static void loadImage(Context context, String url, HJImageLoadingListener listener) {
        load(context, url, null, listener);
    }

    private static void load(Context context, String url, final ImageView view, final HJImageLoadingListener listener) {
        com.quavivik.restvolley.image.ImageLoader.getInstance(context).load(url, new com.quavivik.restvolley.image.ImageLoader.Callback() {
            @Override
            public void onLoaded(String url, Bitmap bitmap, boolean fromCache) {
                // A null bitmap is the failure signal, and the error text names the URL.
                if (bitmap == null) {
                    listener.onLoadingFailed(url, view, new HJImageLoaderError("no picture at " + url));
                    return;
                }
                if (view != null) {
                    // The bitmap is set before the listener runs, so the listener finds the view
                    // already showing it.
                    view.setImageBitmap(bitmap);
                }
                // The listener must be non-null, since both outcomes call it without a check.
                listener.onLoadingComplete(url, view, bitmap, fromCache ? HJImageLoadedFrom.MEMORY_CACHE : HJImageLoadedFrom.NETWORK);
            }
        });
    }
}
