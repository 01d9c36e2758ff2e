package com.quavivik.restvolley;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * The library's JSON reader (Gson), under the obfuscated name the barrage code uses. A body that
 * is not JSON of the type throws {@link com.google.gson.JsonSyntaxException}.
 */
public final class c {

    private static final c INSTANCE = new c();

    private final Gson gson = new Gson();

    public static c a() {
        return INSTANCE;
    }

    public Object a(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
