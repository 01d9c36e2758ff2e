/*
 * Returned by HttpRequestBuilder's download; statusCode comes from the connection's response code.
 */
package com.quavivik.restvolley.download.result;

/**
 * The outcome of a download: the HTTP status (0 when no answer came).
 */
public class DownloadResult {
    public int statusCode;
}
