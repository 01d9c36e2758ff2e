/*
 * Forwards every call unchanged to HSAPIClient: names go to its base URL lookup and requests to
 * its four-argument execute.
 */
package com.quavivik.hsinterface.http;

import com.quavivik.framework.api.request.BaseAPIRequest;

/**
 * HTTP facade; runs through {@link HSAPIClient}.
 */
public class ApiClient {

    public static String getBaseUrl(String name) {
        // Returns null for a name that was never registered.
        return HSAPIClient.getUrl(name);
    }

    public static <T> void request(BaseAPIRequest request, Class<T> responseClass, HSAPICallback<T> callback) {
        // With no tag, HttpRequestManager.cancelRequests cannot reach this request.
        HSAPIClient.execute(request, responseClass, callback, null);
    }

    public static <T> void requestWithTag(BaseAPIRequest request, Class<T> responseClass, HSAPICallback<T> callback, Object tag) {
        HSAPIClient.execute(request, responseClass, callback, tag);
    }
}
