/*
 * POST request meant to carry a raw body set through setHttpEntity.
 */
package com.quavivik.framework.api.request;

/**
 * A POST request with a raw body.
 */
public class APIHttpEntityRequest extends APIEntityRequest<APIHttpEntityRequest> {

    public APIHttpEntityRequest(String baseUrl, String urlSuffix) {
        super(baseUrl, urlSuffix);
    }
}
