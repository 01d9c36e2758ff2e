package com.quavivik.restvolley.webapi.request;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.quavivik.common.http.HttpClientProvider;
import com.quavivik.restvolley.webapi.b;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request of the app's REST library on Volley, under the obfuscated names the barrage code uses:
 * URL, retry policy, cache, timeout, priority, charset, headers, user agent and params, run on the
 * calling thread by {@link #f()}. Params go into the query of a request without a body and into the
 * form body of the others. The URL passes through the API host setting.
 */
public abstract class i {

    private static final Network NETWORK = new BasicNetwork(new HurlStack());

    private final int method;
    private String url;
    private RetryPolicy retryPolicy;
    private boolean shouldCache;
    private long timeout = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
    private Request.Priority priority = Request.Priority.NORMAL;
    private String charset = "UTF-8";
    private final Map<String, String> headers = new HashMap<>();
    private final Map<String, String> params = new LinkedHashMap<>();

    protected i(Context context, int method) {
        this.method = method;
    }

    public i a(String url) {
        this.url = url;
        return this;
    }

    public i a(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public i a(boolean shouldCache) {
        this.shouldCache = shouldCache;
        return this;
    }

    /** Timeout of a request that has no retry policy of its own. */
    public i d(long timeout) {
        this.timeout = timeout;
        return this;
    }

    public i a(Request.Priority priority) {
        this.priority = priority;
        return this;
    }

    public i d(String charset) {
        this.charset = charset;
        return this;
    }

    /** Adds the headers; one without a value is not sent. */
    public i a(Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getValue() != null) {
                    this.headers.put(header.getKey(), header.getValue());
                }
            }
        }
        return this;
    }

    public i f(String userAgent) {
        if (userAgent != null) {
            headers.put("User-Agent", userAgent);
        }
        return this;
    }

    /** Adds a param; one without a value is not sent. */
    public void a(String key, Object value) {
        if (value != null) {
            params.put(key, String.valueOf(value));
        }
    }

    public String k() {
        return url;
    }

    /** Runs the request: its answer, or null when no answer came. */
    public b f() {
        boolean hasBody = method == Request.Method.POST || method == Request.Method.PUT
                || method == Request.Method.PATCH;
        String target = HttpClientProvider.resolveUrl(url);
        if (!hasBody && !params.isEmpty()) {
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
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                return null;
            }

            @Override
            protected void deliverResponse(String response) {
            }
        };
        request.setRetryPolicy(retryPolicy != null ? retryPolicy : new DefaultRetryPolicy((int) timeout, 0, 1f));
        request.setShouldCache(shouldCache);
        b result = new b();
        NetworkResponse response;
        try {
            response = NETWORK.performRequest(request);
        } catch (VolleyError e) {
            response = e.networkResponse;
            if (response == null) {
                return null;
            }
            result.f = "HTTP " + response.statusCode;
        }
        result.a = response.statusCode;
        result.d = response.notModified;
        try {
            result.b = new String(response.data == null ? new byte[0] : response.data, charset);
        } catch (UnsupportedEncodingException e) {
            result.b = new String(response.data);
        }
        return result;
    }

    private String encode(Map<String, String> values) {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> value : values.entrySet()) {
                query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(value.getKey(), charset))
                        .append('=').append(URLEncoder.encode(value.getValue(), charset));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
        return query.toString();
    }
}
