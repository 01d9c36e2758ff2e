/*
 * Fixes the method to Volley's Request.Method.PUT; everything else, including how the answer is
 * read, comes from ResultRequest.
 */
package com.quavivik.restvolley.webapi.request;

import android.content.Context;

import com.android.volley.Request;

/**
 * A PUT request whose answer is a RequestResult (see ResultRequest).
 */
public class PutResultRequest extends ResultRequest {
    public PutResultRequest(Context context) {
        super(context, Request.Method.PUT);
    }
}
