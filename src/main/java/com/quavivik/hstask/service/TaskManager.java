/*
 * One shared instance holds the listeners and passes each notification to all of them in order. A
 * type other than the two constants reaches no one.
 */
package com.quavivik.hstask.service;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the task screens of the user's study: notifyListeners(type, taskId, subTaskId) with type
 * {@link #SUBTASK_COMPLETE} or {@link #SUBTASK_READING}.
 */
public class TaskManager {

    public static final int SUBTASK_COMPLETE = 1;
    public static final int SUBTASK_READING = 2;

    private static final TaskManager INSTANCE = new TaskManager();

    /**
     * Copy-on-write lets a listener remove itself while being notified. Adding the same listener
     * twice keeps a single entry.
     */
    private final List<ITaskManagerListener> listeners = new CopyOnWriteArrayList<>();

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    public void addListener(ITaskManagerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ITaskManagerListener listener) {
        listeners.remove(listener);
    }

    public void notifyListeners(int type, String taskId, String subTaskId) {
        for (ITaskManagerListener listener : listeners) {
            if (type == SUBTASK_READING) {
                listener.onSubTaskReading(taskId, subTaskId);
            } else if (type == SUBTASK_COMPLETE) {
                // Completions always pass a null task, so listeners get only the ids.
                listener.onSubTaskComplete(null, taskId, subTaskId);
            }
        }
    }
}
