/*
 * Sends HTTP requests described by BaseAPIRequest objects through a loopj AsyncHttpClient and
 * turns the text replies into typed results for a ResultCallback. The private execute picks a
 * client and copies the request's user agent and headers onto it. It then dispatches on the
 * request subclass to the matching HTTP verb and records the returned RequestHandle under the
 * caller's tag in a static map, so cancel(tag) can abort it later. The inner ResponseHandler
 * parses each reply, caches bodies of cache-enabled GETs and hands token failures to TokenManager
 * for a retry after a refresh. Subclasses can hook beforeExecute, afterExecute and the client
 * factories.
 */
package com.quavivik.framework.api;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.common.cache.CacheManager;
import com.quavivik.common.http.HttpClientProvider;
import com.quavivik.common.util.CollectionUtils;
import com.quavivik.common.util.JsonUtils;
import com.quavivik.common.util.Logger;
import com.quavivik.framework.api.model.BaseAPIModel;
import com.quavivik.framework.api.model.NetworkResponse;
import com.quavivik.framework.api.request.APIDeleteEntityRequest;
import com.quavivik.framework.api.request.APIDeleteRequest;
import com.quavivik.framework.api.request.APIGetRequest;
import com.quavivik.framework.api.request.APIHeadRequest;
import com.quavivik.framework.api.request.APIHttpEntityRequest;
import com.quavivik.framework.api.request.APIPostRequest;
import com.quavivik.framework.api.request.APIPutRequest;
import com.quavivik.framework.api.request.BaseAPIRequest;
import com.quavivik.framework.app.AppRuntime;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;

/**
 * 封装后的网络请求连接client
 *
 */
@Deprecated
public class APIClient {
    private static final String TAG = APIClient.class.getSimpleName();

    /**
     * Shared by every APIClient instance: it maps a tag to the handles still running under it, in
     * insertion order. Entries are added by add, dropped by remove once their list empties, and
     * removed by cancel.
     */
    private static Map<Object, List<RequestHandle>> mRequestHandleMap = new LinkedHashMap<>();

    /**
     * Result of the most recent execute call, read through getNetworkResponse; it holds a value
     * only when the handler had already produced a response before execute returned.
     */
    private NetworkResponse mNetworkResponse;

    /**
     * Initialises the cache with the application context each time a client is built, so the GET
     * cache path in execute can read and write entries.
     */
    public APIClient() {
        CacheManager.getInstance().init(AppRuntime.getInstance().getContext());
    }

    /**
     * Hook run first in every execute; returning true skips the request entirely, and execute
     * returns at once without calling afterExecute.
     */
    protected boolean beforeExecute() {
        return false;
    }

    protected void afterExecute() {
    }

    /**
     * 提供自定义的HttpClient
     *
     * @return
     */
    @Deprecated
    protected AsyncHttpClient onCreateHttpClient() {
        return null;
    }

    protected AsyncHttpClient onCreateHttpClient(boolean isSync) {
        return null;
    }


    /**
     * 取消并行中的连接
     */
    public static void cancel(Object tag) {
        // Cancels every handle recorded under this tag and removes the tag. A null or unknown tag
        // does nothing.
        if (tag == null) {
            return;
        }
        List<RequestHandle> list = mRequestHandleMap.get(tag);
        if (!CollectionUtils.isEmpty(list)) {
            for (RequestHandle request : list) {
                request.cancel(true);
            }
            list.clear();
        }
        mRequestHandleMap.remove(tag);
    }

    /**
     * Appends the handle to the tag's list; with a null tag the request is never tracked and so
     * cannot be cancelled by tag.
     */
    private void add(Object tag, RequestHandle request) {
        if (tag == null) {
            return;
        }
        List<RequestHandle> list = mRequestHandleMap.get(tag);
        if (!CollectionUtils.isEmpty(list)) {
            list.add(request);
        } else {
            mRequestHandleMap.put(tag, new ArrayList<RequestHandle>(java.util.Collections.singletonList(request)));
        }
    }

    /**
     * Removes one handle and drops the tag entry once its list is empty, so the map keeps no empty
     * lists; called from ResponseHandler.onFinish.
     */
    private static void remove(Object tag, RequestHandle request) {
        List<RequestHandle> list = mRequestHandleMap.get(tag);
        if (list != null) {
            list.remove(request);
            if (list.isEmpty()) {
                mRequestHandleMap.remove(tag);
            }
        }
    }

    /**
     * 执行一个请求连接
     */
    public <D extends Serializable> APIClient execute(Object tag, BaseAPIRequest request, Class<D> responseClass, ResultCallback<D> resultCallback) {
        return execute(tag, request, responseClass, resultCallback, false);

    }

    /**
     * 执行一个请求连接
     */
    public <D extends Serializable> APIClient execute(BaseAPIRequest request, Class<D> responseClass, ResultCallback<D> resultCallback) {
        return execute(null, request, responseClass, resultCallback, false);

    }


    /**
     * 同步执行一个请求连接
     */
    public <D extends Serializable> APIClient syncExecute(Object tag, BaseAPIRequest request, Class<D> responseClass, ResultCallback<D> resultCallback) {
        return execute(tag, request, responseClass, resultCallback, true);
    }

    public <D extends Serializable> APIClient syncExecute(BaseAPIRequest request, Class<D> responseClass, ResultCallback<D> resultCallback) {
        return execute(null, request, responseClass, resultCallback, true);

    }

    /**
     * Common path for the four public overloads; isSync only decides which client the factories
     * are asked for. It returns this so a caller can chain getNetworkResponse.
     */
    private <D extends Serializable> APIClient execute(Object tag, BaseAPIRequest request, Class<D> responseClass, ResultCallback<D> resultCallback, boolean isSync) {
        if (beforeExecute()) {
            return this;
        }
        // The isSync hook is tried first; if it returns null, a sync call takes
        // HttpClientProvider.newClient(true), and an async call tries the deprecated no-arg hook
        // before falling back to HttpClientProvider.newClient(false).
        AsyncHttpClient httpClient = onCreateHttpClient(isSync);
        if (httpClient == null) {
            httpClient = isSync ? HttpClientProvider.newClient(isSync) : onCreateHttpClient();
        }
        if (httpClient == null) {
            if (isSync) {
                httpClient = HttpClientProvider.newClient(isSync);
            } else {
                httpClient = HttpClientProvider.newClient(isSync);
            }
        }
        RequestHandle requestHandle = null;
        Context context = null;
        // Only a Context tag is passed to loopj as the request context and stored in the handler;
        // any other tag serves only as the key for cancellation.
        if (tag instanceof Context) {
            context = (Context) tag;
        }
        // Final copies are needed because the cache callback below is an anonymous class that runs
        // later.
        final AsyncHttpClient clientCopy = httpClient;
        final Object tagCopy = tag;
        final Context contextCopy = context;
        final BaseAPIRequest requestCopy = request;
        final ResponseHandler handler = new ResponseHandler(context, request, responseClass, resultCallback);
        // Headers are added to the client instance rather than to the single request, so they go
        // with every request later sent through that same client.
        httpClient.setUserAgent(request.getUserAgent());
        if (request.getHeaders() != null && !request.getHeaders().isEmpty()) {
            Iterator<String> iterator = request.getHeaders().keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                httpClient.addHeader(key, (String) request.getHeaders().get(key));
            }
        }
        /*get请求: 1 支持使用rawentity填充get 2. 支持开关缓存*/
        if (request instanceof APIGetRequest) {
            // The cache key is the request's hashCode as a string. A cached body is delivered
            // through handler.onSuccess first, and the network request is still sent afterwards,
            // so the callback can receive onSuccess twice: once for the cached body and once for
            // the fresh reply.
            if (((APIGetRequest) request).isCacheEnable()) {
                CacheManager.getInstance().get(String.valueOf(request.hashCode()), new CacheManager.Callback<String>() {
                    @Override
                    public void onLoaded(String str) {
                        if (!TextUtils.isEmpty(str)) {
                            handler.onSuccess(HttpStatus.SC_OK, null, str);
                        }

                        HttpEntity httpEntity = ((APIGetRequest) requestCopy).getHttpEntity();
                        RequestHandle tempRequestHandle = null;
                        if (httpEntity == null) {
                            tempRequestHandle = clientCopy.get(contextCopy, requestCopy.getUrl(), requestCopy.getRequestParams(), handler);
                        } else {
                            tempRequestHandle = clientCopy.get(contextCopy, requestCopy.getUrl(), httpEntity, ((APIGetRequest) requestCopy).getContentType(), handler);
                        }
                        // Same rule as after the dispatch below: a handle is tracked only if the
                        // handler has not already finished.
                        if (tempRequestHandle != null && !handler.finished) {
                            handler.handle = tempRequestHandle;
                            add(tagCopy, tempRequestHandle);
                        }
                        afterExecute();
                    }
                });

                // Returns before the cache lookup has necessarily finished and without updating
                // mNetworkResponse; afterExecute runs inside the cache callback instead.
                return this;
            } else {
                HttpEntity httpEntity = ((APIGetRequest) request).getHttpEntity();
                if (httpEntity == null) {
                    requestHandle = httpClient.get(context, request.getUrl(), request.getRequestParams(), handler);
                } else {
                    requestHandle = httpClient.get(context, request.getUrl(), httpEntity, ((APIGetRequest) request).getContentType(), handler);
                }
            }
        } else if (request instanceof APIPostRequest) {
            // A raw entity takes priority; without one, a non-empty content type sends the params
            // with that type, otherwise loopj encodes the params itself.
            HttpEntity httpEntity = ((APIPostRequest) request).getHttpEntity();
            String contentType = ((APIPostRequest) request).getContentType();
            if (httpEntity != null) {
                requestHandle = httpClient.post(context, request.getUrl(), httpEntity, contentType, handler);
            } else {
                if (!TextUtils.isEmpty(contentType)) {
                    requestHandle = httpClient.post(context, request.getUrl(), null, request.getRequestParams(), contentType, handler);
                } else {
                    requestHandle = httpClient.post(context, request.getUrl(), request.getRequestParams(), handler);
                }
            }
        } else if (request instanceof APIPutRequest) {
            HttpEntity httpEntity = ((APIPutRequest) request).getHttpEntity();
            if (httpEntity == null) {
                requestHandle = httpClient.put(context, request.getUrl(), request.getRequestParams(), handler);
            } else {
                requestHandle = httpClient.put(context, request.getUrl(), httpEntity, ((APIPutRequest) request).getContentType(), handler);
            }
        } else if (request instanceof APIDeleteRequest) {
            HttpEntity httpEntity = ((APIDeleteRequest) request).getHttpEntity();
            if (httpEntity == null) {
                requestHandle = httpClient.delete(context, request.getUrl(), null, request.getRequestParams(), handler);
            } else {
                requestHandle = httpClient.delete(context, request.getUrl(), httpEntity, ((APIDeleteRequest) request).getContentType(), handler);
            }
        } else if (request instanceof APIHeadRequest) {
            requestHandle = httpClient.head(context, request.getUrl(), request.getRequestParams(), handler);
        } else if (request instanceof APIDeleteEntityRequest) {
            // These two types always send their entity, APIHttpEntityRequest as a POST. The first
            // matching instanceof branch decides the verb.
            requestHandle = httpClient.delete(context, request.getUrl(), ((APIDeleteEntityRequest) request).getHttpEntity(), ((APIDeleteEntityRequest) request).getContentType(), handler);
        } else if (request instanceof APIHttpEntityRequest) {
            requestHandle = httpClient.post(context, request.getUrl(), ((APIHttpEntityRequest) request).getHttpEntity(), ((APIHttpEntityRequest) request).getContentType(), handler);
        }
        // If no branch matched, requestHandle is null and nothing was sent. A handler that has
        // already finished, such as a synchronous call completed inside the dispatch, has already
        // run onFinish and its remove, so its handle is not added, since nothing would later take
        // it out of the map.
        if (requestHandle != null && !handler.finished) {
            handler.handle = requestHandle;
            add(tag, requestHandle);
        }
        afterExecute();
        // handler.response is set only in onSuccess or onFailure, so this captures a result only
        // if one of them ran before this line, as when the request completed synchronously; for a
        // request still in flight it stays null.
        mNetworkResponse = handler.response;
        return this;
    }

    public NetworkResponse getNetworkResponse() {
        return mNetworkResponse;
    }

    /**
     * Turns loopj's text callbacks into ResultCallback calls and keeps the last NetworkResponse;
     * handle and finished link it back to the tracking map used by execute.
     */
    private class ResponseHandler<D extends Serializable> extends TextHttpResponseHandler {
        private Context context;
        private Class<D> responseClass;
        private ResultCallback<D> callback;
        private BaseAPIRequest request;
        private NetworkResponse<D> response;
        private RequestHandle handle;
        private boolean finished;

        public ResponseHandler(Context context, BaseAPIRequest request, Class<D> responseClass, ResultCallback<D> callback) {
            this.context = context;
            this.responseClass = responseClass;
            this.request = request;
            this.callback = callback;
            // A null callback is swapped for ResultCallback.EMPTY, so the callback calls below
            // need no null checks.
            if (this.callback == null) {
                this.callback = ResultCallback.EMPTY;
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            callback.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Releases only this request's handle stored under its Context. Handles under a
            // non-Context tag stay in the map.
            finished = true;
            remove(context, handle);
            callback.onFinish();
        }

        /**
         * Shared failure route: if the callback judges the result to be a token failure, the
         * request is queued in TokenManager to be re-run after a token refresh and onFail is not
         * called; otherwise onFail receives the result.
         */
        private void handleResult(int statusCode, Header[] headers, D d) {
            if (callback.isTokenInvalid(d, statusCode)) {
                TokenManager.getInstance().addTokenInvalidRequest(APIClient.this, context, request, responseClass, callback);
            } else {
                callback.onFail(d, headers, statusCode);
            }
        }

        @Override
        public void onFailure(final int statusCode, final Header[] headers, String responseString, Throwable throwable) {
            // On a transport or HTTP-status failure the callback gets a freshly constructed
            // responseClass instance rather than the body; if newInstance throws, null is passed
            // on instead.
            Logger.log(TAG, responseString);

            D t = null;
            try {
                t = responseClass.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            response = new NetworkResponse<>(t, statusCode, headers);
            handleResult(statusCode, headers, t);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            Logger.log(TAG, responseString);
            // String results skip JSON parsing, the code check and the cache: the raw body goes
            // straight to onSuccess.
            if (responseClass == String.class) {
                response = new NetworkResponse<>((D) responseString, statusCode, headers);
                callback.onSuccess((D) responseString, headers, statusCode);
            } else {
                // A body that does not parse takes the failure route with an empty instance, while
                // response keeps the null parse result.
                D d = JsonUtils.fromJson(responseString, responseClass);
                response = new NetworkResponse<>(d, statusCode, headers);
                if (d == null) {
                    try {
                        d = responseClass.newInstance();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    handleResult(statusCode, headers, d);
                } else {
                    // For BaseAPIModel replies, a non-success code counts as a failure even when
                    // the HTTP status is a success, and such bodies are not cached.
                    if (d instanceof BaseAPIModel) {
                        BaseAPIModel baseAPIModel = (BaseAPIModel) d;
                        if (!baseAPIModel.isSuccessCode(baseAPIModel.getCode())) {
                            handleResult(statusCode, headers, d);
                            return;
                        }
                    }
                    // Only parsed, successful bodies of cache-enabled GETs are stored, under the
                    // same hashCode key that execute reads.
                    if (request instanceof APIGetRequest) {
                        if (((APIGetRequest) request).isCacheEnable()) {
                            CacheManager.getInstance().put(String.valueOf(request.hashCode()), responseString);
                        }
                    }
                    callback.onSuccess(d, headers, statusCode);
                }
            }
        }
    }
}
