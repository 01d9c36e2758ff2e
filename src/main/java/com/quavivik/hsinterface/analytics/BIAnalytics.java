/*
 * Records a page_pause event for an activity by merging the caller's data with the activity's
 * class name into one recorder call.
 */
package com.quavivik.hsinterface.analytics;

import android.app.Activity;

import com.quavivik.framework.analytics.AnalyticsAgent;

import java.util.HashMap;

/**
 * Page analytics: a screen's pause is the event "page_pause" with the screen's name and data, kept
 * by the app's one event recorder.
 */
public class BIAnalytics {

    private static final BIAnalytics INSTANCE = new BIAnalytics();

    public static BIAnalytics getInstance() {
        return INSTANCE;
    }

    public void onPause(Activity activity, HashMap<String, String> data) {
        // The copy keeps the "page" entry out of the caller's map; a null map throws here.
        HashMap<String, String> params = new HashMap<>(data);
        // This is set after the copy, so it replaces any "page" key in data, e.g. with
        // "MainActivity".
        params.put("page", activity.getClass().getSimpleName());
        AnalyticsAgent.getInstance().onEvent(activity, "page_pause", params);
    }
}
