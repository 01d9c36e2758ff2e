/*
 * A provider whose only work is the ITask registration done in its constructor.
 */
package com.quavivik.normandy.di;

import com.quavivik.framework.app.ServiceRegistry;
import com.quavivik.hsibusiness.task.ITask;
import com.quavivik.hstask.di.TaskImpl;

/**
 * What the app provides to the task module; made at start, it registers the task module's
 * services (ITask) with the app's service registry.
 */
public class TaskModule implements com.quavivik.hstask.helper.TaskHelper.Provider {

    public TaskModule() {
        // ITask is in the registry only once a TaskModule exists, and each construction registers
        // a new TaskImpl.
        ServiceRegistry.getInstance().register(ITask.class, new TaskImpl());
    }
}
