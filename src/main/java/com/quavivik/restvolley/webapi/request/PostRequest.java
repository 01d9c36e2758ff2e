/*
 * Fixes the method to POST, so params become a URL-encoded form body unless raw content is set.
 */
package com.quavivik.restvolley.webapi.request;

import android.content.Context;

import com.android.volley.Request;

/**
 * A POST request (see BaseRequest).
 */
public class PostRequest extends BaseRequest {

    public PostRequest(Context context) {
        super(context, Request.Method.POST);
    }
}
