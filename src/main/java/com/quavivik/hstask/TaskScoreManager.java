/*
 * Holds one shared list of score listeners that screens add and remove through the single
 * instance.
 */
package com.quavivik.hstask;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the screens that show a task's score (its study progress) told of changes.
 */
public class TaskScoreManager {

    private static final TaskScoreManager INSTANCE = new TaskScoreManager();

    /**
     * A copy-on-write list, so the list can be walked while listeners are added or removed.
     */
    private final List<TaskScoreChangedListener> listeners = new CopyOnWriteArrayList<>();

    public interface TaskScoreChangedListener {
        void onChanged(String taskId, float score);
    }

    public static TaskScoreManager getInstance() {
        return INSTANCE;
    }

    public void addListener(TaskScoreChangedListener listener) {
        // Adding a listener that is already in the list does nothing, so each listener is held
        // once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(TaskScoreChangedListener listener) {
        listeners.remove(listener);
    }
}
