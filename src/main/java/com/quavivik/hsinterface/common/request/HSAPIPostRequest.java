/*
 * Wraps the framework POST request so that every subclass trims baseUrl and path the same way and
 * sends the token header only when a token is given.
 */
package com.quavivik.hsinterface.common.request;

import com.quavivik.framework.api.request.APIPostRequest;
import com.quavivik.hsinterface.http.HSAPIClient;

import org.apache.http.HttpEntity;

/**
 * A POST to baseUrl + path with the caller's token: form params, or a body of a content type.
 */
public class HSAPIPostRequest extends APIPostRequest {

    public HSAPIPostRequest(String baseUrl, String path, String token) {
        super(HSAPIClient.base(baseUrl), HSAPIClient.path(path));
        // A null token adds no header.
        HSAPIClient.token(this, token);
    }

    public HSAPIPostRequest(String baseUrl, String path, HttpEntity entity, String contentType, String token) {
        // This runs first, so the URL and the header are in place before the body is attached.
        this(baseUrl, path, token);
        setHttpEntity(entity, contentType);
    }
}
