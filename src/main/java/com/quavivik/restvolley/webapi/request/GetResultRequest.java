/*
 * Fixes the method to Volley's Request.Method.GET; everything else, including how the answer is
 * read, comes from ResultRequest.
 */
package com.quavivik.restvolley.webapi.request;

import android.content.Context;

import com.android.volley.Request;

/**
 * A GET request whose answer is a RequestResult (see ResultRequest).
 */
public class GetResultRequest extends ResultRequest {
    public GetResultRequest(Context context) {
        super(context, Request.Method.GET);
    }
}
