/*
 * Makes the app's HTTP clients. In resolveUrl it swaps the scheme and authority of a request URL
 * for the host named by a system property, keeping the path and query after the first slash.
 */
package com.quavivik.common.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.SyncHttpClient;

/**
 * The app's HTTP clients, and the one setting for the API hosts: when the system property
 * {@value #HOST_PROPERTY} is set (e.g. http://127.0.0.1:40123), every request URL goes to that
 * scheme://host[:port] in place of the one the code names. Every HTTP facade of the app passes its
 * URLs through {@link #resolveUrl(String)}.
 */
public final class HttpClientProvider {

    public static final String HOST_PROPERTY = "quavivik.api.host";

    private HttpClientProvider() {
    }

    /** A client that answers on the calling thread (sync) or through the caller's looper. */
    public static AsyncHttpClient newClient(boolean sync) {
        // Compiles only because SyncHttpClient extends AsyncHttpClient, so callers get one type
        // either way.
        return sync ? new SyncHttpClient() : new AsyncHttpClient();
    }

    /** An http(s) URL with its scheme://host[:port] replaced by the host setting, when that is set. */
    public static String resolveUrl(String url) {
        // Read on every call, so setting or clearing the property affects the next URL resolved.
        String host = System.getProperty(HOST_PROPERTY);
        // A null URL, a URL not starting with "http", and an unset or empty host all return the
        // URL unchanged.
        if (host == null || host.isEmpty() || url == null || !url.startsWith("http")) {
            return url;
        }
        int start = url.indexOf("://");
        if (start < 0) {
            return url;
        }
        // Searching from start + 3 skips the "//". For "https", start is 5 and the search begins
        // at 8, finding the first '/' after the host and port; everything from that '/' on is
        // kept.
        int end = url.indexOf('/', start + 3);
        // Trailing slashes are stripped so that joining with a path that starts with '/' gives no
        // "//".
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        // With no '/' after the host, the URL has no path and the override host alone is returned.
        return end < 0 ? host : host + url.substring(end);
    }
}
