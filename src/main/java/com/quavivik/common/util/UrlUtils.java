/*
 * Takes the file name from the path of a URL, and checks that a URL is http or https with a host.
 */
package com.quavivik.common.util;

import java.net.URI;

public final class UrlUtils {

    private UrlUtils() {
    }

    /** The last segment of the URL's path, without query or fragment. */
    public static String getFileName(String url) {
        if (url == null) {
            return "";
        }
        String path = url.split("[?#]", 2)[0];
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** True for an http or https URL with a host. */
    public static boolean isValidUrl(String url) {
        try {
            URI uri = new URI(url);
            return ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))
                    && uri.getHost() != null;
        } catch (Exception e) {
            // A null or malformed URL makes the URI constructor throw, and that reads as false.
            return false;
        }
    }
}
