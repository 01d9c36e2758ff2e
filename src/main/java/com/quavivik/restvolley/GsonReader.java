package com.quavivik.restvolley;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * The library's JSON reader (Gson). A body that is not JSON of the type throws
 * {@link com.google.gson.JsonSyntaxException}.
 */
public final class GsonReader {

    private static final GsonReader INSTANCE = new GsonReader();

    private final Gson gson = new Gson();

    public static GsonReader getInstance() {
        return INSTANCE;
    }

    public Object fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
