package com.quavivik.hstask.api.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;

import java.util.List;

/**
 * The sections of a task with their subtasks.
 */
public class TaskSectionsResult extends BaseRequestSingleData<List<TaskSection>> {
}
