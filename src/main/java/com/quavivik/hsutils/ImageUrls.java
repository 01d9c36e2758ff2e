/*
 * Cleans image addresses before they go to the loaders.
 */
package com.quavivik.hsutils;

import android.content.Context;

/**
 * Image addresses as the loaders take them: a scheme-relative "//host/a.png" gets "http:".
 */
public class ImageUrls {

    public static String normalize(String url) {
        if (url == null) {
            // null becomes an empty string, so callers never get null back.
            return "";
        }
        url = url.trim();
        return url.startsWith("//") ? "http:" + url : url;
    }

    public static String buildUrl(Context context, String url) {
        return normalize(url);
    }
}
