package com.quavivik.restvolley.webapi.request;

import android.content.Context;

import com.android.volley.Request;

/**
 * A DELETE request, under the obfuscated name the barrage code uses.
 */
public class a extends i {
    public a(Context context) {
        super(context, Request.Method.DELETE);
    }
}
