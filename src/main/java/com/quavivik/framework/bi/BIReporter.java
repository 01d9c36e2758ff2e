/*
 * Forwards analytics events to the shared AnalyticsAgent. The class and code variants add class,
 * code and payload fields to the params, and they take the Context from AppRuntime instead of from
 * the caller.
 */
package com.quavivik.framework.bi;

import android.content.Context;

import com.quavivik.framework.analytics.AnalyticsAgent;
import com.quavivik.framework.app.AppRuntime;

import java.util.HashMap;
import java.util.Map;

/**
 * Another name for the event recorder {@link AnalyticsAgent}.
 */
public final class BIReporter {

    private static final BIReporter INSTANCE = new BIReporter();

    public static BIReporter getInstance() {
        return INSTANCE;
    }

    public void onEvent(Context context, String event, Map<String, String> params) {
        AnalyticsAgent.getInstance().onEvent(context, event, params);
    }

    /** An event raised by a class: the class name goes with the params. */
    public void onClassEvent(String className, String event, HashMap<String, String> params) {
        // Copies params so the added class entry does not change the caller's map; params must not
        // be null here, unlike in onCodeEvent.
        HashMap<String, String> all = new HashMap<>(params);
        all.put("class", className);
        onEvent(AppRuntime.getInstance().getContext(), event, all);
    }

    /** An event with a code and a JSON payload, raised by a class. */
    public void onCodeEvent(String className, String code, String event, String label, String value, String json, Map<String, String> params) {
        // A null params gives an empty map. The five fixed keys are put last, so they overwrite
        // any caller entries with the same name, and a null argument is stored as a null value.
        HashMap<String, String> all = params == null ? new HashMap<String, String>() : new HashMap<>(params);
        all.put("class", className);
        all.put("code", code);
        all.put("label", label);
        all.put("value", value);
        all.put("json", json);
        onEvent(AppRuntime.getInstance().getContext(), event, all);
    }
}
