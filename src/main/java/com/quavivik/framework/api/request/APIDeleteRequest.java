/*
 * DELETE request type; it inherits setHttpEntity like the variants that carry a body.
 */
package com.quavivik.framework.api.request;

/**
 * A DELETE request.
 */
public class APIDeleteRequest extends APIEntityRequest<APIDeleteRequest> {

    public APIDeleteRequest(String baseUrl, String urlSuffix) {
        super(baseUrl, urlSuffix);
    }
}
