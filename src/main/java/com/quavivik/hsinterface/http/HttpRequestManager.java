/*
 * Forwards to HSAPIClient.cancel; a request sent without a tag cannot be cancelled here.
 */
package com.quavivik.hsinterface.http;

/**
 * Cancels the requests run under a tag (requestWithTag / sendWithTag).
 */
public class HttpRequestManager {

    public static void cancelRequests(Object tag) {
        HSAPIClient.cancel(tag);
    }
}
