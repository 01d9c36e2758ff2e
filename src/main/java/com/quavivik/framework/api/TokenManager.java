/*
 * Coordinates requests that failed with an invalid token: one shared instance queues them, asks
 * the listener to refresh the token once, then re-sends the queue when the client reports success
 * or drops it on failure. Two flags keep repeated failures from triggering repeated refreshes or
 * repeated token-exception notices.
 */
package com.quavivik.framework.api;

import android.content.Context;

import com.quavivik.common.annotation.PublicApi;
import com.quavivik.common.util.Logger;
import com.quavivik.framework.api.request.BaseAPIRequest;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public final class TokenManager implements TokenListener {
    private static String TAG = TokenManager.class.getSimpleName();
    private static TokenManager INSTANCE = new TokenManager();


    private TokenListener listener = new DefaultTokenListener();
    /**
     * True from the first onTokenException until resetTokenException, so the listener hears of a
     * token exception only once in that span.
     */
    private boolean tokenProcessing = false;
    /**
     * True while a refresh is in flight; set in addTokenInvalidRequest and cleared by either
     * refresh result.
     */
    private boolean refreshing = false;

    // 存储待重试请求的数据
    private Map<Integer, PendingRequest> pendingRequests = new HashMap<>();

    public static TokenManager getInstance() {
        return INSTANCE;
    }

    public void setListener(TokenListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    @Override
    public void onTokenException() {
        if (!tokenProcessing) {
            tokenProcessing = true;
            Logger.log(TAG, "onProcessTokenException");
            listener.onTokenException();
        }
    }

    @Override
    public void refreshToken() {
        Logger.log(TAG, "onRefreshToken");
        listener.refreshToken();
    }


    public void resetTokenException() {
        Logger.log(TAG, "resetProcessTokenExceptionStatus");
        tokenProcessing = false;
    }

    /**
     * 刷新token成功后需要由客户端调用这个方法, 从而触发重试请求
     *
     * @param token
     */
    @PublicApi
    public void onRefreshTokenSuccess(String token, String deviceId, long lastLoginTime) {
        Logger.log(TAG, "onRefreshTokenSuccess");
        refreshing = false;
        if (!pendingRequests.isEmpty()) {
            // Each queued request gets the new token as a query parameter under its token key and
            // as an Access-Token header. It is then sent again through the APIClient that queued
            // it, with its stored context as tag, always on the asynchronous path.
            for (int requestId : pendingRequests.keySet()) {
                PendingRequest pendingRequest = pendingRequests.get(requestId);
                BaseAPIRequest request = pendingRequest.request;

                // 以新的token更新请求参数
                request.setToken(request.getTokenKey(), token);
                request.addHeader("Access-Token", token);

                pendingRequest.apiClient.execute(pendingRequest.context, request, pendingRequest.responseClass, pendingRequest.callback);
            }

            pendingRequests.clear();
        }
    }


    /**
     * 刷新token失败
     */
    @PublicApi
    public void onRefreshTokenFail() {
        Logger.log(TAG, "onRefreshTokenFail");
        refreshing = false;
        // Queued requests are discarded without any call to their callbacks.
        pendingRequests.clear();

        onTokenException();
    }

    void addTokenInvalidRequest(APIClient apiClient, Context context, BaseAPIRequest request, Class responseClass, ResultCallback callback) {
        if (request != null && responseClass != null && callback != null) {
            // Requests are keyed by hashCode, so a repeated failure of an equal-hash request is
            // not queued twice, but it still starts a refresh if none is running.
            int requestId = request.hashCode();
            if (!pendingRequests.containsKey(requestId)) {
                pendingRequests.put(requestId, new PendingRequest(apiClient, context, request, responseClass, callback));
                Logger.log(TAG, "addTokenInvalidRequest success");
            }

            if (!refreshing) {
                refreshing = true;
                refreshToken();
            }
        }
    }

}
