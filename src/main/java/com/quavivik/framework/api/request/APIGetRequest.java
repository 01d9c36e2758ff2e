/*
 * GET request with a cache switch. Caching stays off unless setCacheEnable(true) is called, and
 * the setter returns this so calls can be chained.
 */
package com.quavivik.framework.api.request;

/**
 * A GET request; its successful answers may be kept in the cache and shown first next time.
 */
public class APIGetRequest extends APIEntityRequest<APIGetRequest> {

    private boolean cacheEnable;

    public APIGetRequest(String baseUrl, String urlSuffix) {
        super(baseUrl, urlSuffix);
    }

    public APIGetRequest setCacheEnable(boolean cacheEnable) {
        this.cacheEnable = cacheEnable;
        return this;
    }

    public boolean isCacheEnable() {
        return cacheEnable;
    }
}
