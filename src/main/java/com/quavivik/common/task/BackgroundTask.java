/*
 * Splits an AsyncJob into buildRequest and send: the result of doInBackground is the request that
 * onPostExecute hands to send.
 */
package com.quavivik.common.task;

import com.quavivik.common.concurrent.AsyncJob;

/**
 * A task that builds a request from its data on a worker thread (buildRequest) and sends it on the
 * main thread (send). Run it with {@link AsyncExecutor#execute(AsyncJob)}.
 */
public abstract class BackgroundTask<P, R> extends AsyncJob<P, R> {

    public BackgroundTask(P data) {
        super(data);
    }

    protected abstract R buildRequest(P data);

    protected abstract void send(R request);

    /**
     * Final, so subclasses cannot change the buildRequest/send split; they implement only the two
     * abstract methods.
     */
    @Override
    protected final R doInBackground(P data) {
        return buildRequest(data);
    }

    @Override
    protected final void onPostExecute(R request) {
        send(request);
    }
}
