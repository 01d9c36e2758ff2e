package com.quavivik.feedback;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the feedback SDK (a hosted feedback service, not rebuilt). The code names it
 * FeedbackSdk and FeedbackSDK; this class is both (FeedbackSDK is a Kotlin type alias of it, in
 * FeedbackAlias.kt, so no two file names differ only by case). init keeps the app key; start logs
 * the fields it would send.
 */
public class FeedbackSdk {

    private static String appKey;

    public static void init(Context context, String key) {
        appKey = key;
        Log.i("FeedbackSdk", "init " + key);
    }

    public static void start(Builder builder) {
        Log.i("FeedbackSdk", "start " + appKey + " " + builder.fields);
    }

    /**
     * FeedbackSDK.Builder.create() from Kotlin: a type alias reaches this field, not a nested
     * class, so the field carries the builder's factory.
     */
    public static final Builder Builder = new Builder();

    public static class Builder {
        final Map<String, Object> fields = new LinkedHashMap<>();

        public Builder create() {
            return new Builder();
        }

        public Builder with(String key, Object value) {
            fields.put(key, value);
            return this;
        }
    }
}
