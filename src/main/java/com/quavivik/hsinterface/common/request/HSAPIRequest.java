/*
 * Builds the same POST as HSAPIPostRequest's first constructor but extends the framework request
 * directly, so it is not an HSAPIPostRequest and has no body constructor.
 */
package com.quavivik.hsinterface.common.request;

import com.quavivik.framework.api.request.APIPostRequest;
import com.quavivik.hsinterface.http.HSAPIClient;

/**
 * A request that acts on baseUrl + path (sent as a POST) with the caller's token.
 */
public class HSAPIRequest extends APIPostRequest {

    public HSAPIRequest(String baseUrl, String path, String token) {
        super(HSAPIClient.base(baseUrl), HSAPIClient.path(path));
        HSAPIClient.token(this, token);
    }
}
