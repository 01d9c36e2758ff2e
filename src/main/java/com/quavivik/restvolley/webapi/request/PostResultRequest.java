/*
 * Fixes the method to Volley's Request.Method.POST; everything else, including how the answer is
 * read, comes from ResultRequest.
 */
package com.quavivik.restvolley.webapi.request;

import android.content.Context;

import com.android.volley.Request;

/**
 * A POST request whose answer is a RequestResult (see ResultRequest).
 */
public class PostResultRequest extends ResultRequest {
    public PostResultRequest(Context context) {
        super(context, Request.Method.POST);
    }
}
