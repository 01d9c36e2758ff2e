/*
 * Runs Doraemon requests through the framework APIClient on one shared AsyncHttpClient, which the
 * static block configures once with a 30000 ms timeout and redirect following. onCreateHttpClient
 * hands that same instance to every executor.
 */
package com.quavivik.doraemon.api;

import com.quavivik.framework.api.APIClient;
import com.loopj.android.http.AsyncHttpClient;

public class DoraemonAPIExecutor extends APIClient {
    /**
     * HTTP PORT
     */
    public static final int HTTP_PORT = 80;
    /**
     * HTTPS PORT
     */
    public static final int HTTPS_PORT = 443;

    public static final int TIME_OUT = 30000;

    //调用AsycHttpClient的SingleInstance来初始化APIClient，不用每次都创建HttpClient.
    private static AsyncHttpClient sAsyncHttpClient = new AsyncHttpClient(false, HTTP_PORT, HTTPS_PORT);

    static {
        sAsyncHttpClient.setTimeout(TIME_OUT);
        sAsyncHttpClient.setEnableRedirects(true);
    }

    @Override
    protected AsyncHttpClient onCreateHttpClient() {
        return sAsyncHttpClient;
    }
}
