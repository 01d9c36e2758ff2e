/*
 * Fixes the method to GET, so BaseRequest.execute always puts params into the query string.
 */
package com.quavivik.restvolley.webapi.request;

import android.content.Context;

import com.android.volley.Request;

/**
 * A GET request (see BaseRequest).
 */
public class GetRequest extends BaseRequest {

    public GetRequest(Context context) {
        super(context, Request.Method.GET);
    }
}
