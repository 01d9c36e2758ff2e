/*
 * Forwards Runnables and AsyncJobs to the concurrent AsyncExecutor. Its AsyncTask is a subclass of
 * AsyncJob that only passes its parameter on and adds no behavior.
 */
package com.quavivik.common.task;

import com.quavivik.common.concurrent.AsyncJob;

/**
 * Another name for {@link com.quavivik.common.concurrent.AsyncExecutor}, with its task shape.
 */
public final class AsyncExecutor {

    private AsyncExecutor() {
    }

    public static void execute(Runnable runnable) {
        com.quavivik.common.concurrent.AsyncExecutor.execute(runnable);
    }

    /** Runs an {@link AsyncTask} or a {@link BackgroundTask}. */
    public static void execute(AsyncJob<?, ?> task) {
        com.quavivik.common.concurrent.AsyncExecutor.execute(task);
    }

    /**
     * Does the same as execute(AsyncJob).
     */
    public static void executeTask(AsyncJob<?, ?> task) {
        execute(task);
    }

    /** doInBackground(P) runs on a worker thread, onPostExecute(R) on the main thread. */
    public abstract static class AsyncTask<P, R> extends AsyncJob<P, R> {
        public AsyncTask(P param) {
            super(param);
        }
    }
}
