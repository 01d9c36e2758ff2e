/*
 * Describes one API call, with its URL, query parameters, headers, user agent and token, filled in
 * through chained setters and read by APIClient when sending. The type parameter lets each setter
 * return the concrete subclass for chaining. hashCode folds all these fields together and serves
 * as the request's key both for the GET cache and for TokenManager's retry queue.
 */
package com.quavivik.framework.api.request;

import android.text.TextUtils;

import com.quavivik.common.http.HttpClientProvider;
import com.quavivik.common.util.StringUtils;
import com.quavivik.framework.app.AppRuntime;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 封装的请求操作的入口,各个请求请基于该类进行扩展
 */
@Deprecated
public class BaseAPIRequest<T extends BaseAPIRequest> implements Serializable {
    public static final String CONTENT_TYPE_JSON = "application/json";
    public static final String URL_DELIMITER = "/";
    private static final String TAG = "APIRequest";
    /**
     * Mirrors every pair passed to addQueryParam as a plain map, used by hashCode; mRequestParams
     * holds the same pairs in loopj's form for sending.
     */
    private HashMap<String, Object> RequestParamsMap = new HashMap<String, Object>();
    private RequestParams mRequestParams = new RequestParams();
    private HashMap<String, String> mHeaders = new HashMap<String, String>();
    private String mUserAgent = AppRuntime.getInstance().getUserAgent();
    /**
     * 接口的请求路径
     */
    private String mUrl;
    private String mTokenKey;
    private String mAccessToken;

    /**
     * A null base URL throws. A null or empty suffix leaves the base unchanged; otherwise
     * StringUtils.join places "/" between base and suffix.
     */
    public BaseAPIRequest(String baseUrl, String urlSuffix) {
        if (baseUrl == null) {
            throw new IllegalArgumentException("url should not be null");
        }
        this.mUrl = baseUrl;
        if (!TextUtils.isEmpty(urlSuffix)) {
            this.mUrl = StringUtils.join(URL_DELIMITER, this.mUrl, urlSuffix);
        }
    }

    public String getUrl() {
        return HttpClientProvider.resolveUrl(mUrl);
    }

    public RequestParams getRequestParams() {
        return mRequestParams;
    }

    public HashMap<String, Object> getRequestParamsMap() {
        return RequestParamsMap;
    }

    public T addQueryParam(String key, Object value) {
        mRequestParams.put(key, value);
        RequestParamsMap.put(key, value);
        return (T) this;
    }

    public T addHeader(String key, String value) {
        mHeaders.put(key, value);
        return (T) this;
    }

    public T addHeader(Map<String, String> headers) {
        mHeaders.putAll(headers);
        return (T) this;
    }

    public HashMap<String, String> getHeaders() {
        return mHeaders;
    }

    /**
     * 使用此方法token会自动加入API请求参数
     *
     * @param token
     */
    public T setToken(String key, String token) {
        // Also stores the token as a query parameter; calling again with the same key replaces
        // that entry in the map, while a different key leaves the old one in place.
        mTokenKey = key;
        mAccessToken = token;
        addQueryParam(mTokenKey, mAccessToken);
        return (T) this;
    }

    public void setUserAgent(String userAgent) {
        this.mUserAgent = userAgent;
    }

    public String getUserAgent() {
        return mUserAgent;
    }


    public String getTokenKey() {
        return mTokenKey;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    @Override
    public int hashCode() {
        // Any change to URL, params, headers, token or user agent changes the key, so a request
        // altered after its response was cached no longer finds that entry. Each step computes
        // result = 31 * result + next hash: with hashes 1 and 2 for URL and params, the second
        // step gives 31 * 1 + 2 = 33.
        int result = mUrl != null ? mUrl.hashCode() : 0;
        result = 31 * result + (RequestParamsMap != null ? RequestParamsMap.hashCode() : 0);
        result = 31 * result + (mHeaders != null ? mHeaders.hashCode() : 0);
        result = 31 * result + (mTokenKey != null ? mTokenKey.hashCode() : 0);
        result = 31 * result + (mAccessToken != null ? mAccessToken.hashCode() : 0);
        result = 31 * result + (mUserAgent != null ? mUserAgent.hashCode() : 0);
        result = 31 * result + (mRequestParams != null ? mRequestParams.toString().hashCode() : 0);
        return result;
    }
}
