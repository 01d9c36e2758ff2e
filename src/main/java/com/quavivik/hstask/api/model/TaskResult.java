package com.quavivik.hstask.api.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;

/**
 * The answer to a request about one task.
 */
public class TaskResult extends BaseRequestSingleData<Task> {
}
