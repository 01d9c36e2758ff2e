/*
 * Sends named events with no attributes to the shared AnalyticsAgent through one TaskStatHelper
 * instance.
 */
package com.quavivik.hstask.helper;

import android.content.Context;

import com.quavivik.framework.analytics.AnalyticsAgent;

import java.util.Collections;

/**
 * The task module's statistics events, recorded by the app's event recorder.
 */
public class TaskStatHelper {

    private static final TaskStatHelper INSTANCE = new TaskStatHelper();

    public static TaskStatHelper getInstance() {
        return INSTANCE;
    }

    public void onEvent(Context context, String name) {
        // An empty, immutable map stands for "no event attributes".
        AnalyticsAgent.getInstance().onEvent(context, name, Collections.<String, String>emptyMap());
    }
}
