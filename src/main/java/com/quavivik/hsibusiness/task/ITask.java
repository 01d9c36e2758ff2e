/*
 * The pin calls take a task id and return nothing; getSearchConfig answers through TaskCallback's
 * onSuccess or onFail.
 */
package com.quavivik.hsibusiness.task;

/**
 * What the task module offers the other modules: pinning a task to the top of the user's list,
 * and the search box's configuration.
 */
public interface ITask {

    void doTop(String taskId);

    void getSearchConfig(TaskCallback<SearchConfig> callback);

    void doCancelTop(String taskId);
}
