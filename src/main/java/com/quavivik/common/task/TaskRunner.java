/*
 * Feeds Runnables and AsyncJobs into one static single-thread executor, so jobs never overlap and
 * start in the order they were submitted. An AsyncJob is wrapped in a Runnable that calls its run
 * method.
 */
package com.quavivik.common.task;

import com.quavivik.common.concurrent.AsyncJob;
import com.quavivik.common.util.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work one job at a time, in the order given, on a worker thread of its own; a task's
 * onPostExecute runs on the main thread.
 */
public final class TaskRunner {

    /**
     * One thread for the life of the process; it is never shut down.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    private TaskRunner() {
    }

    public static void run(final Runnable runnable) {
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                // Catching here logs the failure and keeps the worker thread alive for the next
                // job. Errors and other Throwables that are not RuntimeExceptions are not caught.
                try {
                    runnable.run();
                } catch (RuntimeException e) {
                    Logger.error("Error on running the task: " + e);
                }
            }
        });
    }

    /** Runs a {@link Task} or a {@link SimpleTask}. */
    public static void run(final AsyncJob<?, ?> task) {
        // Goes through run(Runnable), so a runtime exception from the job is logged in the same
        // way.
        run(new Runnable() {
            @Override
            public void run() {
                task.run();
            }
        });
    }

    /** doInBackground(P) runs on the runner's thread, onPostExecute(R) on the main thread. */
    public abstract static class Task<P, R> extends AsyncJob<P, R> {
        public Task(P param) {
            super(param);
        }
    }
}
