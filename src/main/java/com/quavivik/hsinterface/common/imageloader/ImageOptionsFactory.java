/*
 * Returns a new avatar options instance from ImageDisplayOptions on every call.
 */
package com.quavivik.hsinterface.common.imageloader;

public class ImageOptionsFactory {

    public static ImageDisplayOptions getAvatarOptions() {
        return ImageDisplayOptions.avatarOptions();
    }
}
