/*
 * Holds everything needed to send a request again later: the client, context, request, response
 * type and callback, all set once in the constructor.
 */
package com.quavivik.framework.api;

import android.content.Context;

import com.quavivik.framework.api.request.BaseAPIRequest;

/**
 * A request that waits in TokenManager for a refreshed token.
 */
class PendingRequest {

    final APIClient apiClient;
    final Context context;
    final BaseAPIRequest request;
    /**
     * Raw Class and ResultCallback, so requests with different response types share one holder
     * type.
     */
    final Class responseClass;
    final ResultCallback callback;

    PendingRequest(APIClient apiClient, Context context, BaseAPIRequest request, Class responseClass, ResultCallback callback) {
        this.apiClient = apiClient;
        this.context = context;
        this.request = request;
        this.responseClass = responseClass;
        this.callback = callback;
    }
}
