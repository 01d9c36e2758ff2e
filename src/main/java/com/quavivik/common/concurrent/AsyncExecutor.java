/*
 * Runs tasks on one cached thread pool and posts follow-up work to the main looper. The two-step
 * form and AsyncJob both rely on the same steps: run on the pool, then post to the main thread.
 */
package com.quavivik.common.concurrent;

import android.os.Handler;
import android.os.Looper;

import com.quavivik.common.util.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on a shared pool of worker threads and hands results back to the main thread. The
 * other executors of the app (async.AsyncExecutor, task.AsyncExecutor, TaskScheduler) delegate here.
 */
public final class AsyncExecutor {

    /**
     * A cached pool makes threads as needed and reuses idle ones, so tasks never wait behind each
     * other.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    private AsyncExecutor() {
    }

    /** Runs the runnable on a worker thread. */
    public static void execute(final Runnable runnable) {
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                // A RuntimeException is logged and swallowed, so a failing task just ends; Errors
                // are not caught.
                try {
                    runnable.run();
                } catch (RuntimeException e) {
                    Logger.error("Error on running the task: " + e);
                }
            }
        });
    }

    /** Runs background on a worker thread, then thenOnMain on the main thread. */
    public static void execute(final Runnable background, final Runnable thenOnMain) {
        execute(new Runnable() {
            @Override
            public void run() {
                // If background throws, the wrapper in execute(Runnable) catches it, and
                // thenOnMain is never posted.
                background.run();
                // A null thenOnMain makes this a plain background run.
                if (thenOnMain != null) {
                    post(thenOnMain);
                }
            }
        });
    }

    /** The same as {@link #execute(Runnable, Runnable)}. */
    public static void runAsync(Runnable background, Runnable thenOnMain) {
        execute(background, thenOnMain);
    }

    public static void execute(final AsyncJob<?, ?> job) {
        execute(new Runnable() {
            @Override
            public void run() {
                // If doInBackground throws, the exception is logged here and no onPostExecute is
                // posted.
                job.run();
            }
        });
    }

    /** Runs the runnable on the main thread. */
    public static void post(Runnable runnable) {
        // post always queues, even when called on the main thread, so the runnable runs after the
        // current main-thread work.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
