package com.quavivik.restvolley.webapi.request;

import android.content.Context;

import com.android.volley.Request;

/**
 * A GET request, under the obfuscated name the barrage code uses.
 */
public class b extends i {
    public b(Context context) {
        super(context, Request.Method.GET);
    }
}
