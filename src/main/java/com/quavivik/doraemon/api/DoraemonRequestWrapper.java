/*
 * Decorates a request in place with the headers that every Doraemon call carries: the app user
 * agent under both User-Agent and HJUserAgent, the caller's access token, a versioned Accept media
 * type and the environment code from DoraemonAPI. getWrappedRequest returns the same object that
 * was passed to the constructor, now carrying those headers.
 */
package com.quavivik.doraemon.api;

import com.quavivik.framework.api.request.BaseAPIRequest;
import com.quavivik.framework.app.AppContext;

import java.util.HashMap;
import java.util.Map;

/**
 * doraemon request wrapper
 */
public class DoraemonRequestWrapper {

    private BaseAPIRequest mBaseAPIRequest;

    public static final String HJ_ENV = "Hj-Env";

    public static final String KEY_HTTP_HEAD_ACCEPT = "Accept";

    public static final String VALUE_HTTP_HEAD_ACCEPT = "application/vnd.quavivik.mmp.doraemon-v1+json";

    public static final String HJ_USER_AGENT = "HJUserAgent";

    public DoraemonRequestWrapper(String token, BaseAPIRequest baseAPIRequest) {
        mBaseAPIRequest = baseAPIRequest;
        // Headers are added in the constructor, so they are present before the caller adds query
        // parameters or executes the request.
        mBaseAPIRequest.addHeader(buildHeaders(token));
    }

    private Map<String, String> buildHeaders(String token) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("User-Agent", AppContext.getInstance().getUserAgent());
        headers.put(HJ_USER_AGENT, AppContext.getInstance().getUserAgent());
        headers.put("Access-Token", token);
        headers.put(KEY_HTTP_HEAD_ACCEPT, VALUE_HTTP_HEAD_ACCEPT);
        headers.put(HJ_ENV, DoraemonAPI.getCurrentEnvironment());
        return headers;
    }

    public BaseAPIRequest getWrappedRequest() {
        return mBaseAPIRequest;
    }
}
