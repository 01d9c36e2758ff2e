/*
 * Fixes the method to Volley's Request.Method.OPTIONS; everything else, including how the answer
 * is read, comes from ResultRequest.
 */
package com.quavivik.restvolley.webapi.request;

import android.content.Context;

import com.android.volley.Request;

/**
 * An OPTIONS request whose answer is a RequestResult (see ResultRequest).
 */
public class OptionsResultRequest extends ResultRequest {
    public OptionsResultRequest(Context context) {
        super(context, Request.Method.OPTIONS);
    }
}
