package com.quavivik.hsinterface.http;

/**
 * The request callback under its other name; see {@link HSAPICallback}.
 */
public class HttpRequestCallback<T> extends HSAPICallback<T> {
}
