/*
 * One static map, guarded by the class lock, holds open periods by key. endTiming removes the
 * start, turns the elapsed time into whole seconds and adds them to the stored total under that
 * same key.
 */
package com.quavivik.hsibusiness.timing;

import android.os.SystemClock;

import com.quavivik.hsinterface.preference.PreferenceHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Times the study of a subtask: startTiming opens a period, endTiming closes it and adds its
 * length to the subtask's study time, kept in the settings under "study_time_<task>_<subtask>"
 * (seconds). An end without a start adds nothing.
 */
public class TaskTimingRecorder {

    private static final Map<String, Long> started = new HashMap<>();

    public static synchronized void startTiming(String taskId, String subtaskId) {
        // A second start before an end replaces the first, dropping the earlier period;
        // elapsedRealtime ignores wall-clock changes.
        started.put(key(taskId, subtaskId), SystemClock.elapsedRealtime());
    }

    public static synchronized void endTiming(String taskId, String subtaskId) {
        Long start = started.remove(key(taskId, subtaskId));
        if (start != null) {
            // Whole seconds, fractions dropped: a start at 10,000 ms and an end at 75,500 ms add
            // 65, raising a stored 120 to 185.
            int seconds = (int) ((SystemClock.elapsedRealtime() - start) / 1000);
            PreferenceHelper.putInt(key(taskId, subtaskId), PreferenceHelper.getInt(key(taskId, subtaskId), 0) + seconds);
        }
    }

    private static String key(String taskId, String subtaskId) {
        return "study_time_" + taskId + "_" + subtaskId;
    }
}
