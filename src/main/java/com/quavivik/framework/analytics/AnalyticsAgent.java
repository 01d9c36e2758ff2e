/*
 * Process-wide singleton that logs each event and appends a copy to an in-memory list, which
 * callers read later as a snapshot.
 */
package com.quavivik.framework.analytics;

import android.content.Context;

import com.quavivik.common.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's one event recorder: every analytics and BI event (BITracker, BIAgent, BIReporter,
 * doraemon's BIUtil report here) is written to the log and kept in order.
 */
public final class AnalyticsAgent {

    private static final AnalyticsAgent INSTANCE = new AnalyticsAgent();

    /**
     * A synchronized wrapper, so adds from different threads don't interleave.
     */
    private final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());

    public static AnalyticsAgent getInstance() {
        return INSTANCE;
    }

    public void onEvent(Context context, String name, Map<String, String> params) {
        // The params are copied and null becomes an empty map, so later changes to the caller's
        // map don't alter the stored event.
        Event event = new Event(name, params == null ? new HashMap<String, String>() : new HashMap<>(params));
        Logger.info("Analytics", name + " " + event.params);
        events.add(event);
    }

    /** The events recorded so far, oldest first. */
    public List<Event> getEvents() {
        // The copy must hold the list's own lock, because iterating a synchronized list is not
        // locked per call.
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public static final class Event {
        public final String name;
        public final Map<String, String> params;

        Event(String name, Map<String, String> params) {
            this.name = name;
            this.params = params;
        }
    }
}
