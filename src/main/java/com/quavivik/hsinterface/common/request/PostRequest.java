/*
 * Adds nothing to HSAPIPostRequest's form constructor; params go in through the inherited
 * addQueryParam.
 */
package com.quavivik.hsinterface.common.request;

/**
 * A POST to baseUrl + path with the caller's token.
 */
public class PostRequest extends HSAPIPostRequest {

    public PostRequest(String baseUrl, String path, String token) {
        super(baseUrl, path, token);
    }
}
