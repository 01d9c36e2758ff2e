/*
 * Builds events with its own Event class, which turns every value into text, and sends them
 * through the framework recorder on commit. onPageEnd is the one ready-made event, built and
 * committed in a single call.
 */
package com.quavivik.hsinterface.bi;

import android.app.Activity;
import android.content.Context;

import com.quavivik.framework.analytics.AnalyticsAgent;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * BI events, built key by key and committed to the app's one event recorder (AnalyticsAgent);
 * a screen's end is the event "page_end" with the page's name and data.
 */
public class HSBIInterface {

    /**
     * The public field and getInstance give the same single instance.
     */
    public static final HSBIInterface instance = new HSBIInterface();

    public static HSBIInterface getInstance() {
        return instance;
    }

    public Event onEvent(Context context, String name) {
        return new Event(context, name);
    }

    public void onPageEnd(Activity activity, Object page, HashMap<String, String> params) {
        // The name comes from page's class, not the activity's; the activity only supplies the
        // context.
        Event event = new Event(activity, "page_end").put("page", page.getClass().getSimpleName());
        // These are added after "page", so a "page" key in params replaces it but keeps its first
        // place; a null params map throws.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            event.put(entry.getKey(), entry.getValue());
        }
        event.commit();
    }

    public static final class Event {
        private final Context context;
        private final String name;
        private final Map<String, String> params = new LinkedHashMap<>();

        Event(Context context, String name) {
            this.context = context;
            this.name = name;
        }

        public Event put(String key, Object value) {
            // String.valueOf turns null into "null" and any other object into its toString.
            params.put(key, String.valueOf(value));
            return this;
        }

        /**
         * This can run more than once, and each call records the event again with the current
         * params.
         */
        public void commit() {
            AnalyticsAgent.getInstance().onEvent(context, name, params);
        }
    }
}
