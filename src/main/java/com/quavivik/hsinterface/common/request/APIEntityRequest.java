/*
 * Adds nothing to HSAPIPostRequest's body constructor: the URL parts are trimmed, the token header
 * is added and then the entity is set with its content type.
 */
package com.quavivik.hsinterface.common.request;

import org.apache.http.HttpEntity;

/**
 * A POST of a body of a content type to baseUrl + path with the caller's token.
 */
public class APIEntityRequest extends HSAPIPostRequest {

    public APIEntityRequest(String baseUrl, String path, HttpEntity entity, String contentType, String token) {
        super(baseUrl, path, entity, contentType, token);
    }
}
