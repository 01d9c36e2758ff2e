/*
 * Wraps the framework GET request with the same URL trimming and token header as the POST
 * requests, and turns the two-value RequestType into the framework's cache switch.
 */
package com.quavivik.hsinterface.http;

import com.quavivik.framework.api.request.APIGetRequest;

/**
 * A GET request to baseUrl + path with the caller's token. NET_ONLY (the default) always asks the
 * network; CACHE_AND_NET first answers from the cache when an earlier success was kept, then
 * from the network. addParam and putParam are addQueryParam under other names.
 */
public class HSAPIGetRequest extends APIGetRequest {

    public enum RequestType {
        NET_ONLY, CACHE_AND_NET
    }

    public HSAPIGetRequest(String baseUrl, String path, String token) {
        super(HSAPIClient.base(baseUrl), HSAPIClient.path(path));
        HSAPIClient.token(this, token);
    }

    public HSAPIGetRequest setRequestType(RequestType type) {
        // NET_ONLY passes false, so calling this also turns off a cache that was enabled earlier.
        setCacheEnable(type == RequestType.CACHE_AND_NET);
        return this;
    }

    @Override
    public HSAPIGetRequest addQueryParam(String key, Object value) {
        // Overridden only to return this type, so chains such as addParam(...).setRequestType(...)
        // compile.
        super.addQueryParam(key, value);
        return this;
    }

    public HSAPIGetRequest addParam(String key, Object value) {
        return addQueryParam(key, value);
    }

    public HSAPIGetRequest putParam(String key, Object value) {
        return addQueryParam(key, value);
    }
}
