/*
 * Passes tasks on to the concurrent AsyncExecutor and names its job shapes; nothing runs on its
 * own here.
 */
package com.quavivik.common.async;

import com.quavivik.common.concurrent.AsyncJob;

/**
 * Another name for {@link com.quavivik.common.concurrent.AsyncExecutor}, with its task shapes.
 */
public final class AsyncExecutor {

    private AsyncExecutor() {
    }

    public static void execute(Runnable runnable) {
        // Runs on a shared pool thread; a RuntimeException is logged rather than thrown to the
        // caller.
        com.quavivik.common.concurrent.AsyncExecutor.execute(runnable);
    }

    public static void execute(AsyncJob<?, ?> job) {
        // The job's background part runs on a pool thread and its result is then posted to the
        // main thread.
        com.quavivik.common.concurrent.AsyncExecutor.execute(job);
    }

    /** doInBackground(P) runs on a worker thread, onPostExecute(R) on the main thread. */
    public abstract static class AsyncTask<P, R> extends AsyncJob<P, R> {
        /**
         * Runs only when handed to execute(AsyncJob); making one does nothing by itself.
         */
        public AsyncTask(P param) {
            super(param);
        }
    }

    /** An AsyncTask on plain objects. */
    public abstract static class Task extends AsyncTask<Object, Object> {
        public Task(Object param) {
            super(param);
        }
    }
}
