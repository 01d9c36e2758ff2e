/*
 * getMallUrl passes the fixed mall address through HttpClientProvider.resolveUrl on every call, so
 * the constant is never returned without that step.
 */
package com.quavivik.normandy.config;

import com.quavivik.common.http.HttpClientProvider;

/**
 * The web pages the app opens. Their hosts are defaults: the host setting replaces them.
 */
public class UrlCenter {

    private static final String MALL_URL = "https://mall.service.example/mall/index.html";

    public static String getMallUrl() {
        return HttpClientProvider.resolveUrl(MALL_URL);
    }
}
