/*
 * Fixes the HTTP method to TRACE; params and executeForResult come unchanged from ResultRequest.
 */
package com.quavivik.restvolley.webapi.request;

import android.content.Context;

import com.android.volley.Request;

/**
 * A TRACE request whose answer is a RequestResult (see ResultRequest).
 */
public class TraceResultRequest extends ResultRequest {
    public TraceResultRequest(Context context) {
        super(context, Request.Method.TRACE);
    }
}
