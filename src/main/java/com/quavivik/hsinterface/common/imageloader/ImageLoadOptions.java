/*
 * Fills an ImageLoadOptions through a builder that sets the placeholder and error drawable
 * resource ids on the options it holds.
 */
package com.quavivik.hsinterface.common.imageloader;

import com.quavivik.restvolley.image.ImageOptions;

/**
 * The image loader's options, built with a placeholder and an error image.
 */
public class ImageLoadOptions extends ImageOptions {

    public static class Builder {
        /**
         * There is one object per builder, and build returns that same object each time, so
         * builder calls made after build still change options already handed out.
         */
        private final ImageLoadOptions options = new ImageLoadOptions();

        public Builder placeholder(int resId) {
            options.setPlaceholder(resId);
            return this;
        }

        public Builder error(int resId) {
            options.setErrorImage(resId);
            return this;
        }

        public ImageLoadOptions build() {
            return options;
        }
    }
}
