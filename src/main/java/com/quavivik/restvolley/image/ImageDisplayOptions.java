/*
 * setLoadingImage maps to setPlaceholder, and setErrorImage is overridden only to return this
 * subclass, so chains started from create() keep the ImageDisplayOptions type.
 */
package com.quavivik.restvolley.image;

/**
 * Another name for {@link ImageOptions}.
 */
public class ImageDisplayOptions extends ImageOptions {

    public static ImageDisplayOptions create() {
        return new ImageDisplayOptions();
    }

    public ImageDisplayOptions setLoadingImage(int resId) {
        setPlaceholder(resId);
        return this;
    }

    @Override
    public ImageDisplayOptions setErrorImage(int resId) {
        super.setErrorImage(resId);
        return this;
    }
}
