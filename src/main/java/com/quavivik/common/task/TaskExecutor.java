/*
 * Forwards Runnables and AsyncJobs to the concurrent AsyncExecutor, as the task package's
 * AsyncExecutor also does; Task only passes its param to AsyncJob. TaskExecutor.Task and
 * TaskRunner.Task are different classes with the same name.
 */
package com.quavivik.common.task;

import com.quavivik.common.concurrent.AsyncExecutor;
import com.quavivik.common.concurrent.AsyncJob;

/**
 * Another name for {@link AsyncExecutor}: work on the shared pool of worker threads, with its task
 * shape.
 */
public final class TaskExecutor {

    private TaskExecutor() {
    }

    public static void execute(Runnable runnable) {
        AsyncExecutor.execute(runnable);
    }

    public static void execute(AsyncJob<?, ?> task) {
        AsyncExecutor.execute(task);
    }

    /** doInBackground(P) runs on a worker thread, onPostExecute(R) on the main thread. */
    public abstract static class Task<P, R> extends AsyncJob<P, R> {
        public Task(P param) {
            super(param);
        }
    }
}
