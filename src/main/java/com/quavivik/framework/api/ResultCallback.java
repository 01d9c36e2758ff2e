/*
 * Base of a request's callbacks. onStart and onFinish are optional hooks, and onSuccess and onFail
 * must be implemented. isTokenInvalid returns false by default, so a failure counts as an expired
 * token only when a subclass overrides it to say so.
 */
package com.quavivik.framework.api;

import org.apache.http.Header;

/**
 * What APIClient reports for one request: start, the parsed answer (onSuccess) or a failure
 * (onFail), then finish. isTokenInvalid decides whether a failed answer means the token has
 * expired, so that the request waits in TokenManager for a refreshed token.
 */
public abstract class ResultCallback<D> {

    /** Does nothing; stands in for a missing callback. */
    public static final ResultCallback EMPTY = new ResultCallback() {
        @Override
        public void onSuccess(Object data, Header[] headers, int statusCode) {
        }

        @Override
        public void onFail(Object data, Header[] headers, int statusCode) {
        }
    };

    public void onStart() {
    }

    public void onFinish() {
    }

    public boolean isTokenInvalid(D data, int statusCode) {
        return false;
    }

    public abstract void onSuccess(D data, Header[] headers, int statusCode);

    public abstract void onFail(D data, Header[] headers, int statusCode);
}
