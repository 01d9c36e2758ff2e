/*
 * A second singleton entry point that passes each tracked event, with its Context and params
 * unchanged, to the shared AnalyticsAgent.
 */
package com.quavivik.framework.bi;

import android.content.Context;

import com.quavivik.framework.analytics.AnalyticsAgent;

import java.util.HashMap;

/**
 * Another name for the event recorder {@link AnalyticsAgent}.
 */
public final class BITracker {

    /**
     * Created eagerly; no constructor is declared, so the default public one still lets other
     * instances be made.
     */
    private static final BITracker INSTANCE = new BITracker();

    public static BITracker getInstance() {
        return INSTANCE;
    }

    public void trackEvent(Context context, String event, HashMap<String, String> params) {
        AnalyticsAgent.getInstance().onEvent(context, event, params);
    }
}
