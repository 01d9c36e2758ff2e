/*
 * POST request type; a body can be set through setHttpEntity.
 */
package com.quavivik.framework.api.request;

/**
 * A POST request.
 */
public class APIPostRequest extends APIEntityRequest<APIPostRequest> {

    public APIPostRequest(String baseUrl, String urlSuffix) {
        super(baseUrl, urlSuffix);
    }
}
