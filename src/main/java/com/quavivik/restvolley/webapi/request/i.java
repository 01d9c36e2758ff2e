package com.quavivik.restvolley.webapi.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.quavivik.restvolley.webapi.RequestResult;

import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.Map;

/**
 * BaseRequest under the obfuscated names the barrage code uses: URL, retry policy, cache, timeout,
 * priority, charset, headers, user agent and params, run on the calling thread by {@link #f()}.
 */
public abstract class i extends BaseRequest {

    protected i(Context context, int method) {
        super(context, method);
    }

    public i a(String url) {
        url(url);
        return this;
    }

    public i a(RetryPolicy retryPolicy) {
        retryPolicy(retryPolicy);
        return this;
    }

    public i a(boolean shouldCache) {
        shouldCache(shouldCache);
        return this;
    }

    /** Timeout of a request that has no retry policy of its own. */
    public i d(long timeout) {
        timeout(timeout);
        return this;
    }

    public i a(Request.Priority priority) {
        priority(priority);
        return this;
    }

    public i d(String charset) {
        charset(charset);
        return this;
    }

    /** Adds the headers; one without a value is not sent. */
    public i a(Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getValue() != null) {
                    addHeader(header.getKey(), header.getValue());
                }
            }
        }
        return this;
    }

    public i f(String userAgent) {
        if (userAgent != null) {
            userAgent(userAgent);
        }
        return this;
    }

    /** Adds a param; one without a value is not sent. */
    public void a(String key, Object value) {
        if (value != null) {
            params(Collections.singletonMap(key, String.valueOf(value)));
        }
    }

    public String k() {
        return url;
    }

    /** Runs the request: its answer, or null when no answer came. */
    public RequestResult f() {
        com.quavivik.restvolley.webapi.WebResponse<String> answer = execute();
        if (answer == null) {
            return null;
        }
        RequestResult result = new RequestResult();
        result.statusCode = answer.statusCode;
        result.body = answer.body;
        result.notModified = answer.statusCode == HttpURLConnection.HTTP_NOT_MODIFIED;
        if ((answer.statusCode < 200 || answer.statusCode > 299) && !result.notModified) {
            result.message = "HTTP " + answer.statusCode;
        }
        return result;
    }
}
