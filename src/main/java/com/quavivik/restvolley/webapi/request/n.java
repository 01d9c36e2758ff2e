package com.quavivik.restvolley.webapi.request;

import android.content.Context;

import com.android.volley.Request;

/**
 * A TRACE request, under the obfuscated name the barrage code uses.
 */
public class n extends i {
    public n(Context context) {
        super(context, Request.Method.TRACE);
    }
}
