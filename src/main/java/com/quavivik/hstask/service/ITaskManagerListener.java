/*
 * The task screens that TaskManager notifies. On completion, TaskManager always passes a null
 * task, so implementations must work from the ids.
 */
package com.quavivik.hstask.service;

import com.quavivik.hstask.api.model.Task;

/**
 * Told of the user's study in a task: a subtask completed, a subtask being read.
 */
public interface ITaskManagerListener {
    void onSubTaskComplete(Task task, String taskId, String subTaskId);

    void onSubTaskReading(String taskId, String subTaskId);
}
