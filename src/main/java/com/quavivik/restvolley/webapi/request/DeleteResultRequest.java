/*
 * Fixes the method to Volley's Request.Method.DELETE; everything else, including how the answer is
 * read, comes from ResultRequest.
 */
package com.quavivik.restvolley.webapi.request;

import android.content.Context;

import com.android.volley.Request;

/**
 * A DELETE request whose answer is a RequestResult (see ResultRequest).
 */
public class DeleteResultRequest extends ResultRequest {
    public DeleteResultRequest(Context context) {
        super(context, Request.Method.DELETE);
    }
}
