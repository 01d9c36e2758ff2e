/*
 * Converts between objects and JSON text with one shared Gson instance; parse failures are logged
 * and turned into null.
 */
package com.quavivik.common.util;

import com.google.gson.Gson;

/**
 * JSON through Gson.
 */
public final class JsonUtils {

    /**
     * Gson is thread-safe, so one instance serves all callers.
     */
    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    /** The object the JSON text describes, or null when the text is not JSON of that shape. */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            Logger.warn("fromJson " + type.getSimpleName() + ": " + e);
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
