/*
 * Extends restvolley's display options without changes; avatarOptions and ImageOptionsFactory hand
 * out a new instance on each call, so callers never share one.
 */
package com.quavivik.hsinterface.common.imageloader;

/**
 * How an image is shown (the image loader's options).
 */
public class ImageDisplayOptions extends com.quavivik.restvolley.image.ImageDisplayOptions {

    /** Avatars keep the picture they show until the avatar arrives. */
    public static ImageDisplayOptions avatarOptions() {
        return new ImageDisplayOptions();
    }
}
