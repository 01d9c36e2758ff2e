/*
 * The shared INSTANCE serves a table from app URIs to activity class names, given as strings
 * rather than class references. getSchemes builds a fresh map on every call, so callers may change
 * it freely.
 */
package com.quavivik.hssubtask;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app URIs that open the subtask module's screens, each mapped to the screen's activity class.
 * The URI's query parameters reach the screen as its string extras (taskid, subtaskid, sectionid,
 * groupid, from, from_notify), e.g.
 * quavivik://com.quavivik.normandy/subtask/listening?taskid=1&amp;subtaskid=2&amp;sectionid=3&amp;from=LESSON.
 * A lesson opens a subtask by its type's code, quavivik://com.quavivik.normandy/subtask/&lt;code&gt;.
 */
public class SubtaskSchemes {

    public static final SubtaskSchemes INSTANCE = new SubtaskSchemes();

    public static final String LISTENING = "quavivik://com.quavivik.normandy/subtask/listening";

    private static final String SUBTASK = "quavivik://com.quavivik.normandy/subtask/";

    public Map<String, String> getSchemes() {
        // LinkedHashMap keeps insertion order, so iterating the table meets LISTENING first.
        Map<String, String> schemes = new LinkedHashMap<>();
        // LISTENING and the extensive_listening code both open ExtensiveListeningActivity.
        schemes.put(LISTENING, "com.quavivik.hssubtask.listening.ExtensiveListeningActivity");
        schemes.put(SUBTASK + "extensive_listening", "com.quavivik.hssubtask.listening.ExtensiveListeningActivity");
        schemes.put(SUBTASK + "intensive_listening", "com.quavivik.hssubtask.exercise.ExerciseListeningActivity");
        schemes.put(SUBTASK + "exercise", "com.quavivik.hssubtask.exercise.ExerciseChoiceActivity");
        schemes.put(SUBTASK + "ocs", "com.quavivik.hssubtask.ocs.view.OCSSubtaskActivity");
        return schemes;
    }
}
