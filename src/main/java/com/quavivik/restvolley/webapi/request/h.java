package com.quavivik.restvolley.webapi.request;

import android.content.Context;

import com.android.volley.Request;

/**
 * A PUT request, under the obfuscated name the barrage code uses.
 */
public class h extends i {
    public h(Context context) {
        super(context, Request.Method.PUT);
    }
}
