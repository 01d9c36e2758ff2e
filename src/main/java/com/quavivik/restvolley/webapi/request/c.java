package com.quavivik.restvolley.webapi.request;

import android.content.Context;

import com.android.volley.Request;

/**
 * A HEAD request, under the obfuscated name the barrage code uses.
 */
public class c extends i {
    public c(Context context) {
        super(context, Request.Method.HEAD);
    }
}
