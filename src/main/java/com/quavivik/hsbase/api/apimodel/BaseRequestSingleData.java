/*
 * Adds one value of type T to the envelope, readable only through getData.
 */
package com.quavivik.hsbase.api.apimodel;

/**
 * An answer envelope carrying one value in "data".
 */
public class BaseRequestSingleData<T> extends BaseRequestData {

    private T data;

    public T getData() {
        return data;
    }
}
