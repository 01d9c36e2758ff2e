/*
 * Lists the task module's URIs and the screen each one opens.
 */
package com.quavivik.hstask.helper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app URIs that open the task module's screens, each mapped to the screen's activity class.
 * The URI's query parameters reach the screen as its string extras, e.g.
 * quavivik://com.quavivik.normandy/task?taskid=12 or
 * quavivik://com.quavivik.normandy/taskstore?lang=en&amp;showFilters=1.
 */
public class TaskSchemes {

    public static final TaskSchemes INSTANCE = new TaskSchemes();

    public static final String TASK = "quavivik://com.quavivik.normandy/task";
    public static final String TASK_STORE = "quavivik://com.quavivik.normandy/taskstore";

    public Map<String, String> getSchemes() {
        // A new LinkedHashMap on each call, so callers get the URIs in insertion order and may
        // change their map without affecting anyone else.
        Map<String, String> schemes = new LinkedHashMap<>();
        // Screens are given by class name, so the map needs no reference to their classes.
        schemes.put(TASK, "com.quavivik.hstask.lesson.card.LessonCardActivity");
        schemes.put(TASK_STORE, "com.quavivik.hstask.store.TaskStoreActivity");
        return schemes;
    }
}
