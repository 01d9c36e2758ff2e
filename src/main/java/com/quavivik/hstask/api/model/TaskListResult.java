/*
 * One page of a task list: getDatas gives this page's tasks and getTotalCount gives the count
 * across all pages, for paging.
 */
package com.quavivik.hstask.api.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

import java.util.List;

/**
 * A page of tasks and the number of tasks in all pages.
 */
public class TaskListResult extends BaseRequestData {

    private List<Task> datas;
    private int totalCount;

    public List<Task> getDatas() {
        return datas;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
