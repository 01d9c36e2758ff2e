/*
 * Looks up named base URLs in a fixed table, strips slashes from base and path before the
 * framework joins them, adds the token header and runs each request through a new framework
 * APIClient. Results go from the framework into Reporter, which maps each framework callback onto
 * the matching onRequest* method. A tag given to execute is the only handle that cancel can use.
 */
package com.quavivik.hsinterface.http;

import com.quavivik.framework.api.APIClient;
import com.quavivik.framework.api.ResultCallback;
import com.quavivik.framework.api.request.BaseAPIRequest;

import org.apache.http.Header;

import java.util.HashMap;
import java.util.Map;

/**
 * The one implementation behind the app's HTTP facades (HSAPIClient, ApiClient, HttpClient,
 * HttpTaskExecutor, HttpRequestManager): it runs a request through the framework's APIClient
 * (loopj, the cache, the host setting) and reports to an {@link HSAPICallback}. Answers whose code
 * is not 0, and failed requests, go to onRequestFail. The named base URLs are defaults; the host
 * setting replaces their host.
 */
public class HSAPIClient {

    /** The header that carries the caller's token. */
    public static final String TOKEN_HEADER = "Pragma-Token";

    /**
     * Written only in the static block; later calls only read it.
     */
    private static final Map<String, String> URLS = new HashMap<>();

    static {
        URLS.put("node", "https://node.api.example/");
        URLS.put("pay", "https://pay.api.example/pay");
        URLS.put("pay_return", "https://pay.api.example/pay/return");
    }

    /** The base URL registered under name, or null. */
    public static String getUrl(String name) {
        return URLS.get(name);
    }

    /**
     * The three-argument forms run with a null tag, so cancel cannot reach them.
     */
    public static <T> void execute(BaseAPIRequest request, Class<T> responseClass, HSAPICallback<T> callback) {
        execute(request, responseClass, callback, null);
    }

    /**
     * The same as the three-argument execute under another name.
     */
    public static <T> void request(BaseAPIRequest request, Class<T> responseClass, HSAPICallback<T> callback) {
        execute(request, responseClass, callback, null);
    }

    /** Runs the request; a tag lets HttpRequestManager.cancelRequests(tag) cancel it. */
    @SuppressWarnings("unchecked")
    public static <T> void execute(BaseAPIRequest request, Class<T> responseClass, HSAPICallback<T> callback, Object tag) {
        // A null callback becomes an empty HSAPICallback, so Reporter never calls through null;
        // the raw casts bridge the generic types for the framework call.
        new APIClient().execute(tag, request, (Class) responseClass, (ResultCallback) new Reporter<>(callback == null ? new HSAPICallback<T>() : callback));
    }

    /** Cancels the requests run under tag. */
    public static void cancel(Object tag) {
        APIClient.cancel(tag);
    }

    /** The base URL without trailing slashes (joined to a path by one slash). */
    public static String base(String baseUrl) {
        // Null becomes "" and every trailing slash is removed, e.g. "host/api//" gives "host/api"
        // and "/" gives "".
        String base = baseUrl == null ? "" : baseUrl;
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base;
    }

    /** The path without leading slashes. */
    public static String path(String path) {
        String p = path == null ? "" : path;
        // The same at the front: "//v1/list" gives "v1/list", and null gives "".
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        return p;
    }

    /** Sends the token, when there is one, in the token header. */
    public static <R extends BaseAPIRequest> R token(R request, String token) {
        // A null token adds no header; an empty token is still sent.
        if (token != null) {
            request.addHeader(TOKEN_HEADER, token);
        }
        return request;
    }

    /** Hands the framework's report on to the callback; a cached answer comes without headers. */
    private static final class Reporter<T> extends ResultCallback<T> {

        private final HSAPICallback<T> callback;

        Reporter(HSAPICallback<T> callback) {
            this.callback = callback;
        }

        @Override
        public void onStart() {
            callback.onRequestStart();
        }

        @Override
        public void onSuccess(T data, Header[] headers, int statusCode) {
            // headers == null is read as a cache hit, which is how the cache flag reaches the
            // callback.
            callback.onRequestSuccess(data, statusCode, headers == null);
        }

        @Override
        public void onFail(T data, Header[] headers, int statusCode) {
            // The callback's handled flag is dropped here.
            callback.onRequestFail(data, statusCode);
        }

        @Override
        public void onFinish() {
            callback.onRequestFinish();
        }
    }
}
