package com.quavivik.hstask.api.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;

/**
 * A task as the caller may use it: its sections locked where the caller has not paid.
 */
public class TaskPaidFilterResult extends BaseRequestSingleData<Task> {
}
