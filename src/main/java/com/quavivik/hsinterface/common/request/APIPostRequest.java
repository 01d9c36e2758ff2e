/*
 * Shares its simple name with the framework's APIPostRequest, so a caller's imports decide which
 * of the two it gets.
 */
package com.quavivik.hsinterface.common.request;

/**
 * A POST of form params (addParam) to baseUrl + path with the caller's token.
 */
public class APIPostRequest extends HSAPIPostRequest {

    public APIPostRequest(String baseUrl, String path, String token) {
        super(baseUrl, path, token);
    }

    public APIPostRequest addParam(String key, Object value) {
        // Returns this class rather than the parent, so a chain of calls can keep using addParam.
        addQueryParam(key, value);
        return this;
    }
}
