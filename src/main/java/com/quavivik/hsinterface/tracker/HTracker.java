/*
 * Collects one page-flow record in a fresh tracker and hands its page id, context and data to the
 * framework recorder when post runs.
 */
package com.quavivik.hsinterface.tracker;

import android.content.Context;

import com.quavivik.framework.analytics.AnalyticsAgent;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Page-flow tracking: setPrePageId names the page the user leaves for, addDataItem adds its data
 * and post records it with the app's event recorder, e.g.
 * HTracker.getInstance().setPrePageId(context, "subtask_study_again").addDataItem("subtaskid", id).post().
 */
public class HTracker {

    public static HTracker getInstance() {
        // Returns a new tracker on every call, so data from one chain never reaches another.
        return new HTracker();
    }

    private Context context;
    private String pageId;
    private final Map<String, String> data = new LinkedHashMap<>();

    public HTracker setPrePageId(Context context, String pageId) {
        this.context = context;
        this.pageId = pageId;
        return this;
    }

    public HTracker addDataItem(String key, String value) {
        // A null value stays null; a repeated key keeps its first place and takes the last value.
        data.put(key, value);
        return this;
    }

    public void post() {
        // Without setPrePageId, context and pageId are still null here; each post records the
        // event again.
        AnalyticsAgent.getInstance().onEvent(context, pageId, data);
    }
}
