/*
 * PUT request type; a body can be set through setHttpEntity.
 */
package com.quavivik.framework.api.request;

/**
 * A PUT request.
 */
public class APIPutRequest extends APIEntityRequest<APIPutRequest> {

    public APIPutRequest(String baseUrl, String urlSuffix) {
        super(baseUrl, urlSuffix);
    }
}
