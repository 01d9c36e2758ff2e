/*
 * Builds a handler's JSON answer in one chain: create, then setCode, setMessage or put, then build
 * for the string. Putting a key again keeps the last value, and a JSONException from put, such as
 * for a NaN number, comes back as an IllegalArgumentException.
 */
package com.quavivik.js;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON a handler answers a page with: {"code": 0 or -1, "message": ..., other values}.
 */
public final class JSResultBuilder {

    private final JSONObject json = new JSONObject();

    private JSResultBuilder() {
    }

    public static JSResultBuilder create() {
        return new JSResultBuilder();
    }

    public JSResultBuilder setCode(int code) {
        return put("code", code);
    }

    public JSResultBuilder setMessage(String message) {
        return put("message", message);
    }

    public JSResultBuilder put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public String build() {
        return json.toString();
    }
}
