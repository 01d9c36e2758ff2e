/*
 * DELETE request type whose body is set through the inherited setHttpEntity.
 */
package com.quavivik.framework.api.request;

/**
 * A DELETE request with a body.
 */
public class APIDeleteEntityRequest extends APIEntityRequest<APIDeleteEntityRequest> {

    public APIDeleteEntityRequest(String baseUrl, String urlSuffix) {
        super(baseUrl, urlSuffix);
    }
}
