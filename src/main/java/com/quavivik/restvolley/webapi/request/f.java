package com.quavivik.restvolley.webapi.request;

import android.content.Context;

import com.android.volley.Request;

/**
 * A PATCH request, under the obfuscated name the barrage code uses.
 */
public class f extends i {
    public f(Context context) {
        super(context, Request.Method.PATCH);
    }
}
