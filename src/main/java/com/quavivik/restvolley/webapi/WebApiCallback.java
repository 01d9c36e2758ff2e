/*
 * Both methods carry the same data, so a caller can read the body, headers and network time of a
 * failed answer just as of a successful one.
 */
package com.quavivik.restvolley.webapi;

import java.util.Map;

/**
 * The answer of an asynchronous request, on the main thread: a 2xx status goes to onSuccess, any
 * other to onFail (status 0 when no answer came).
 */
public interface WebApiCallback<T> {
    void onSuccess(int status, T response, Map<String, String> headers, boolean notModified, long networkTimeMs,
            String message);

    void onFail(int status, T response, Map<String, String> headers, boolean notModified, long networkTimeMs,
            String message);
}
