/*
 * HEAD request; it extends BaseAPIRequest directly, so it has no body setter.
 */
package com.quavivik.framework.api.request;

/**
 * A HEAD request.
 */
public class APIHeadRequest extends BaseAPIRequest<APIHeadRequest> {

    public APIHeadRequest(String baseUrl, String urlSuffix) {
        super(baseUrl, urlSuffix);
    }
}
