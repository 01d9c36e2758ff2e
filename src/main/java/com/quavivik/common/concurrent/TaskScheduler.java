/*
 * Passes tasks straight to AsyncExecutor under other names.
 */
package com.quavivik.common.concurrent;

/**
 * Another name for {@link AsyncExecutor}.
 */
public final class TaskScheduler {

    private TaskScheduler() {
    }

    public static void execute(Runnable runnable) {
        AsyncExecutor.execute(runnable);
    }

    /** Runs background on a worker thread, then thenOnMain on the main thread. */
    public static void executeThenPost(Runnable background, Runnable thenOnMain) {
        // thenOnMain is posted only if background finishes without throwing.
        AsyncExecutor.execute(background, thenOnMain);
    }
}
