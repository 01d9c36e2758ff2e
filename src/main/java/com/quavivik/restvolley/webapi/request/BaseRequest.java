/*
 * Collects the method, URL, params, headers, body and retry settings through chained setters.
 * execute() resolves the URL, decides whether params travel in the query or in the body, and hands
 * an anonymous Volley Request straight to a new BasicNetwork over HurlStack, without a
 * RequestQueue, blocking the calling thread until the answer arrives. Error statuses come back as
 * a WebResponse just like successes. Subclasses only fix the method.
 */
package com.quavivik.restvolley.webapi.request;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.quavivik.common.http.HttpClientProvider;
import com.quavivik.restvolley.webapi.WebResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * A REST request built fluently and run synchronously on the calling thread through Volley's
 * network stack. The URL goes through the app's host setting (HttpClientProvider.resolveUrl).
 * Parameters go into the query of a request without a body and into the form body of the others.
 */
public abstract class BaseRequest {

    /**
     * A Volley Request.Method constant; execute() treats only POST, PUT and PATCH as carrying a
     * body.
     */
    private final int method;
    String url;
    /**
     * Milliseconds, used only when no retryPolicy is set, and then as the timeout of the single
     * attempt.
     */
    private long timeout = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
    private RetryPolicy retryPolicy;
    private boolean shouldCache;
    private Request.Priority priority = Request.Priority.NORMAL;
    private String charset = "UTF-8";
    /**
     * A HashMap, so params reach the query or the form body in no set order; adding a key again
     * replaces its value.
     */
    private final Map<String, String> params = new HashMap<>();
    private final Map<String, String> headers = new HashMap<>();
    private Object tag;
    /** The raw body of an upload; without it the params of a POST, PUT or PATCH form the body. */
    byte[] content;

    protected BaseRequest(Context context, int method) {
        this.method = method;
    }

    /** Timeout of a request that has no retry policy of its own. */
    public BaseRequest timeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    public BaseRequest url(String url) {
        this.url = url;
        return this;
    }

    public BaseRequest retryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public BaseRequest shouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
        return this;
    }

    public BaseRequest priority(Request.Priority priority) {
        this.priority = priority;
        return this;
    }

    public BaseRequest charset(String charset) {
        this.charset = charset;
        return this;
    }

    /**
     * Merges into the params collected so far; a null map changes nothing, and earlier params are
     * kept.
     */
    public BaseRequest params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    public BaseRequest userAgent(String userAgent) {
        return addHeader("User-Agent", userAgent);
    }

    public BaseRequest addHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    /** Adds the headers; one without a value is not sent. */
    public BaseRequest headers(Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getValue() != null) {
                    addHeader(header.getKey(), header.getValue());
                }
            }
        }
        return this;
    }

    /** The tag of the Volley request. */
    public BaseRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /**
     * Runs the request and returns its answer, an error status included; null when no answer came
     * (no connection, time-out).
     */
    public WebResponse<String> execute() {
        String target = HttpClientProvider.resolveUrl(url);
        boolean hasBody = method == Request.Method.POST || method == Request.Method.PUT
                || method == Request.Method.PATCH;
        if ((!hasBody || content != null) && !params.isEmpty()) {
            target += (target.contains("?") ? "&" : "?") + encode(params);
        }
        Request<String> request = new Request<String>(method, target, null) {
            @Override
            public Map<String, String> getHeaders() {
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            protected String getParamsEncoding() {
                return charset;
            }

            @Override
            public Priority getPriority() {
                return priority;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // Raw content is sent as it is. Otherwise Volley's default encodes getParams() in
                // the chosen charset as a form body, which is null when there are no params.
                return content != null ? content : super.getBody();
            }

            @Override
            public String getBodyContentType() {
                return content != null ? "application/octet-stream" : super.getBodyContentType();
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // The answer is read straight from performRequest below, so Volley's parse and
                // delivery steps have nothing to do.
                return null;
            }

            @Override
            protected void deliverResponse(String response) {
            }
        };
        request.setShouldCache(shouldCache);
        request.setTag(tag);
        // Without a policy of its own the request gets one attempt: 0 retries, so the backoff
        // multiplier of 1 never applies.
        request.setRetryPolicy(retryPolicy != null ? retryPolicy : new DefaultRetryPolicy((int) timeout, 0, 1f));
        NetworkResponse answer;
        try {
            // BasicNetwork throws VolleyError for non-2xx statuses, with networkResponse holding
            // the status, headers and data, so those answers still return normally. On a time-out
            // or without a connection networkResponse is null.
            answer = new BasicNetwork(new HurlStack()).performRequest(request);
        } catch (VolleyError error) {
            answer = error.networkResponse;
        }
        if (answer == null) {
            return null;
        }
        WebResponse<String> response = new WebResponse<>();
        response.statusCode = answer.statusCode;
        response.headers = answer.headers;
        try {
            // The charset named in the answer's Content-Type wins, else the request charset; null
            // data becomes an empty body.
            response.body = answer.data == null ? "" : new String(answer.data, HttpHeaderParser.parseCharset(answer.headers, charset));
        } catch (UnsupportedEncodingException e) {
            response.body = new String(answer.data);
        }
        return response;
    }

    /**
     * Joins entries as key=value with '&' in map order, with a null value as empty: {a=1, b=null}
     * gives a=1&b=. An unknown charset name surfaces from execute() as IllegalArgumentException.
     */
    private String encode(Map<String, String> values) {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(entry.getKey(), charset)).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), charset));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
        return query.toString();
    }
}
