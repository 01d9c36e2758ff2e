package com.quavivik.hstask.api.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;

/**
 * The answer to a request about one teacher.
 */
public class TaskCreatorResult extends BaseRequestSingleData<TaskCreator> {
}
