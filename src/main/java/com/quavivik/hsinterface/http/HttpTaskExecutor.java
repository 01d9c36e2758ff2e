/*
 * Another name for HSAPIClient's execute without a tag: a null callback is replaced by an empty
 * one.
 */
package com.quavivik.hsinterface.http;

import com.quavivik.framework.api.request.BaseAPIRequest;

/**
 * HTTP facade; runs through {@link HSAPIClient}.
 */
public class HttpTaskExecutor {

    public static <T> void execute(BaseAPIRequest request, Class<T> responseClass, HSAPICallback<T> callback) {
        HSAPIClient.execute(request, responseClass, callback, null);
    }
}
