package com.quavivik.restvolley.webapi;

/**
 * The answer of a synchronous request (ResultRequest.executeForResult): status, body, not-modified
 * flag and message.
 */
public class RequestResult {
    /** HTTP status. */
    public int statusCode;
    /** Body text. */
    public Object body;
    /** Not modified since the cached copy. */
    public boolean notModified;
    /** Message of a failed request. */
    public String message;
}
