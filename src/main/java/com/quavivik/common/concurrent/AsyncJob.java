/*
 * A two-step job: run calls doInBackground with the parameter from the constructor on the calling
 * thread, then posts onPostExecute with the result to the main thread.
 */
package com.quavivik.common.concurrent;

/**
 * A job run by {@link AsyncExecutor}: doInBackground gets the parameter given to the constructor on
 * a worker thread, and onPostExecute gets its result on the main thread.
 */
public abstract class AsyncJob<P, R> {

    private final P param;

    public AsyncJob(P param) {
        this.param = param;
    }

    protected abstract R doInBackground(P param);

    /**
     * The default does nothing; override it to use the result.
     */
    protected void onPostExecute(R result) {
    }

    /** Runs the background part and posts the result to the main thread. */
    public final void run() {
        // Runs on the thread that called run, a pool thread when started through AsyncExecutor; if
        // it throws, nothing is posted.
        final R result = doInBackground(param);
        AsyncExecutor.post(new Runnable() {
            @Override
            public void run() {
                onPostExecute(result);
            }
        });
    }
}
