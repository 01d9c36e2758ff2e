/*
 * Each report builds a new map of code and message and passes it, with a null context, to
 * AnalyticsAgent.onEvent under the event name audio_monitor. Reports are not batched: every call
 * records its own event.
 */
package com.quavivik.hsibusiness.monitor;

import com.quavivik.framework.analytics.AnalyticsAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Records the audio player's health: each report is a status code ("10001" failed, "10002"
 * played, "10003" single play) and its message (the audio's URL, and the error for a failure),
 * kept by the app's event recorder as the event "audio_monitor".
 */
public class AudioMonitor {

    public static final AudioMonitor INSTANCE = new AudioMonitor();

    public void report(String code, String message) {
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("message", message);
        AnalyticsAgent.getInstance().onEvent(null, "audio_monitor", params);
    }
}
