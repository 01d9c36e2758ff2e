/*
 * Wraps BaseRequest with setters that return RestRequest, so a chain can end in execute(type).
 * That method runs execute(), copies the status, headers and text into a WebResponse<T> and then
 * parses the text with JsonUtils.
 */
package com.quavivik.restvolley.webapi.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.quavivik.common.util.JsonUtils;
import com.quavivik.restvolley.webapi.WebResponse;

/**
 * A GET request of the REST API (see BaseRequest) whose JSON answer is read as a model:
 * execute(type) runs it on the calling thread.
 */
public class RestRequest extends BaseRequest {

    public RestRequest(Context context) {
        super(context, Request.Method.GET);
    }

    /**
     * Only these setters and addHeader are re-typed. timeout(), params(), headers() and tag()
     * still return BaseRequest, so call them as separate statements before a chain that ends in
     * execute(type).
     */
    public RestRequest setUrl(String url) {
        url(url);
        return this;
    }

    public RestRequest setRetryPolicy(RetryPolicy retryPolicy) {
        retryPolicy(retryPolicy);
        return this;
    }

    public RestRequest setShouldCache(boolean shouldCache) {
        shouldCache(shouldCache);
        return this;
    }

    public RestRequest setPriority(Request.Priority priority) {
        priority(priority);
        return this;
    }

    public RestRequest setCharset(String charset) {
        charset(charset);
        return this;
    }

    public RestRequest setUserAgent(String userAgent) {
        userAgent(userAgent);
        return this;
    }

    @Override
    public RestRequest addHeader(String name, String value) {
        super.addHeader(name, value);
        return this;
    }

    /** The answer with its body read as a type (data); status 0 and no data when no answer came. */
    public <T> WebResponse<T> execute(Class<T> type) {
        WebResponse<String> answer = execute();
        WebResponse<T> response = new WebResponse<>();
        // When no answer came, status stays 0 and headers, body and data stay null; error statuses
        // still have their body parsed as T.
        if (answer != null) {
            response.statusCode = answer.statusCode;
            response.headers = answer.headers;
            response.body = answer.body;
            response.data = JsonUtils.fromJson((String) answer.body, type);
        }
        return response;
    }
}
