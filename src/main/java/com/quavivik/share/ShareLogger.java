/*
 * Formats share events as "share <code>: <message>" for Logger; the model form writes the
 * channel's enum name and the link, and prints "null" when the model is missing.
 */
package com.quavivik.share;

import com.quavivik.common.util.Logger;
import com.quavivik.share.model.ShareModel;

/**
 * The share log: a code (10000 no client, 10003 the client failed) with the share or a message.
 */
public final class ShareLogger {

    private ShareLogger() {
    }

    public static void log(String code, ShareModel model, ShareChannel channel) {
        log(code, channel + " " + (model == null ? null : model.link));
    }

    public static void log(String code, String message) {
        Logger.info("share " + code + ": " + message);
    }
}
