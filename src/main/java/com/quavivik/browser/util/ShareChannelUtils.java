/*
 * Turns a share channel number into the platform name pages use, by delegating to ShareHandler.
 */
package com.quavivik.browser.util;

import com.quavivik.browser.jshandler.ShareHandler;

/**
 * The name pages know a share channel by.
 */
public final class ShareChannelUtils {

    private ShareChannelUtils() {
    }

    public static String getPlatformName(int channelValue) {
        // Same result as ShareHandler.getPlatformName for the same channel value.
        return ShareHandler.getPlatformName(channelValue);
    }
}
