/*
 * Forwarding singleton that passes events to AnalyticsAgent, which logs and stores them.
 */
package com.quavivik.framework.bi;

import android.content.Context;

import com.quavivik.framework.analytics.AnalyticsAgent;

import java.util.HashMap;

/**
 * Another name for the event recorder {@link AnalyticsAgent}.
 */
public final class BIAgent {

    private static final BIAgent INSTANCE = new BIAgent();

    public static BIAgent getInstance() {
        return INSTANCE;
    }

    public void onEvent(Context context, String event, HashMap<String, String> params) {
        AnalyticsAgent.getInstance().onEvent(context, event, params);
    }

    /** A finished share: recorded as the event "share" with the platform and link. */
    public void onShareEvent(Context context, String platform, String link, HashMap<String, String> params) {
        // Copies the caller's map so the added keys don't change it; a null params map throws
        // here, unlike onEvent, which accepts null.
        HashMap<String, String> all = new HashMap<>(params);
        // The platform and link entries overwrite any entries of the same name that the caller
        // passed.
        all.put("platform", platform);
        all.put("link", link);
        AnalyticsAgent.getInstance().onEvent(context, "share", all);
    }
}
