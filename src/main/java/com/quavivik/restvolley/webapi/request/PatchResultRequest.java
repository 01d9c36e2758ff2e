/*
 * Fixes the method to Volley's Request.Method.PATCH; everything else, including how the answer is
 * read, comes from ResultRequest.
 */
package com.quavivik.restvolley.webapi.request;

import android.content.Context;

import com.android.volley.Request;

/**
 * A PATCH request whose answer is a RequestResult (see ResultRequest).
 */
public class PatchResultRequest extends ResultRequest {
    public PatchResultRequest(Context context) {
        super(context, Request.Method.PATCH);
    }
}
