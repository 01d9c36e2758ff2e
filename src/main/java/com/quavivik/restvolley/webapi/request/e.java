package com.quavivik.restvolley.webapi.request;

import android.content.Context;

import com.android.volley.Request;

/**
 * A OPTIONS request, under the obfuscated name the barrage code uses.
 */
public class e extends i {
    public e(Context context) {
        super(context, Request.Method.OPTIONS);
    }
}
