/*
 * A plain builder whose package-private resource ids ImageLoader reads; 0, the default, means
 * none, so the view is left as it was.
 */
package com.quavivik.restvolley.image;

/**
 * How ImageLoader shows an image: the picture while it loads, and the one if it fails.
 */
public class ImageOptions {

    int placeholder;
    int errorImage;

    public static ImageOptions create() {
        return new ImageOptions();
    }

    public ImageOptions setPlaceholder(int resId) {
        placeholder = resId;
        return this;
    }

    public ImageOptions setErrorImage(int resId) {
        errorImage = resId;
        return this;
    }
}
