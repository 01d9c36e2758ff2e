package com.quavivik.hsibusiness.monitor;

import android.util.Log;

/**
 * Records the audio player's health: each report is a status code ("10001" failed, "10002"
 * played, "10003" single play) and its message (the audio's URL, and the error for a failure).
 */
public class AudioMonitor {

    public static final AudioMonitor INSTANCE = new AudioMonitor();

    public void report(String code, String message) {
        Log.i("AudioMonitor", code + " " + message);
    }
}
