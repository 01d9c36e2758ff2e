/*
 * Fixes the method to Volley's Request.Method.HEAD; everything else, including how the answer is
 * read, comes from ResultRequest.
 */
package com.quavivik.restvolley.webapi.request;

import android.content.Context;

import com.android.volley.Request;

/**
 * A HEAD request whose answer is a RequestResult (see ResultRequest).
 */
public class HeadResultRequest extends ResultRequest {
    public HeadResultRequest(Context context) {
        super(context, Request.Method.HEAD);
    }
}
