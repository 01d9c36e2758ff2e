/*
 * Fixes the method to HEAD; as with GET, execute() sends any params in the query string.
 */
package com.quavivik.restvolley.webapi.request;

import android.content.Context;

import com.android.volley.Request;

/**
 * A HEAD request (see BaseRequest).
 */
public class HeadRequest extends BaseRequest {

    public HeadRequest(Context context) {
        super(context, Request.Method.HEAD);
    }
}
