package com.quavivik.normandy.di;

/**
 * What the app provides to the task module.
 */
public class TaskModule implements com.quavivik.hstask.helper.TaskHelper.Provider {
}
