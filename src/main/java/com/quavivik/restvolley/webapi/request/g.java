package com.quavivik.restvolley.webapi.request;

import android.content.Context;

import com.android.volley.Request;

/**
 * A POST request, under the obfuscated name the barrage code uses.
 */
public class g extends i {
    public g(Context context) {
        super(context, Request.Method.POST);
    }
}
