/*
 * Adds an optional body and its content type to a request; setHttpEntity returns the subclass
 * type, so calls can be chained.
 */
package com.quavivik.framework.api.request;

import org.apache.http.HttpEntity;

/**
 * A request that may carry a body (an HttpEntity of a content type) in place of its params.
 */
public abstract class APIEntityRequest<T extends BaseAPIRequest> extends BaseAPIRequest<T> {

    private HttpEntity httpEntity;
    private String contentType;

    public APIEntityRequest(String baseUrl, String urlSuffix) {
        super(baseUrl, urlSuffix);
    }

    public T setHttpEntity(HttpEntity httpEntity, String contentType) {
        this.httpEntity = httpEntity;
        this.contentType = contentType;
        // An unchecked cast to T, which holds when T is the subclass itself, as in APIPostRequest
        // extends APIEntityRequest<APIPostRequest>.
        return (T) this;
    }

    public HttpEntity getHttpEntity() {
        return httpEntity;
    }

    public String getContentType() {
        return contentType;
    }
}
