/*
 * The defaults do nothing but hand on, so a subclass overrides only what it needs, and a plain new
 * HSAPICallback ignores every report.
 */
package com.quavivik.hsinterface.http;

/**
 * What a request reports, in order: start, then success (the parsed answer, its HTTP status and
 * whether it came from the cache) or failure (an answer with a non-zero code, or a failed
 * request), then finish. The client calls the onRequest* methods; by default each hands on to
 * its short name (onStart, onSuccess, onFail, onFinish), so a callback may override either form.
 * onRequestSuccess with three arguments also calls the two-argument form; the short onSuccess is
 * told instead whether the answer is valid, i.e. fresh from the network rather than the cache.
 * onFail returns whether the failure was handled; the default handles none.
 */
public class HSAPICallback<T> {

    public void onRequestStart() {
        onStart();
    }

    /**
     * An empty hook: an override of the three-argument form that does not call super skips both
     * this method and onSuccess.
     */
    public void onRequestSuccess(T data, int statusCode) {
    }

    public void onRequestSuccess(T data, int statusCode, boolean fromCache) {
        onRequestSuccess(data, statusCode);
        // The flag is inverted, so a cached answer arrives with isResultDataValid false; a cached
        // page followed by the network one gives false, then true.
        onSuccess(data, statusCode, !fromCache);
    }

    public boolean onRequestFail(T data, int statusCode) {
        return onFail(data, statusCode);
    }

    public void onRequestFinish() {
        onFinish();
    }

    public void onStart() {
    }

    public void onSuccess(T data, int statusCode, boolean isResultDataValid) {
    }

    /**
     * False means the failure was not handled; HSAPIClient's Reporter drops the returned value.
     */
    public boolean onFail(T data, int statusCode) {
        return false;
    }

    public void onFinish() {
    }
}
