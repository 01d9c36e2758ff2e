/*
 * Adapter over ResultCallback that drops the headers. Its two final overrides forward to
 * two-argument methods, so a subclass implements only onSuccess(data, status) and onFailure(data,
 * status).
 */
package com.quavivik.framework.api;

import org.apache.http.Header;

/**
 * A ResultCallback that gets only the answer and the HTTP status code.
 */
public abstract class APICallback<D> extends ResultCallback<D> {

    public abstract void onSuccess(D data, int statusCode);

    public abstract void onFailure(D data, int statusCode);

    @Override
    public final void onSuccess(D data, Header[] headers, int statusCode) {
        onSuccess(data, statusCode);
    }

    @Override
    public final void onFail(D data, Header[] headers, int statusCode) {
        onFailure(data, statusCode);
    }
}
