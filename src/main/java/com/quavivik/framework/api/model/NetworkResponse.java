/*
 * Parsed body, HTTP status and headers held in public final fields, so readers access them
 * directly.
 */
package com.quavivik.framework.api.model;

import org.apache.http.Header;

/**
 * The last answer of an APIClient: parsed data, HTTP status and headers.
 */
public class NetworkResponse<D> {

    public final D data;
    public final int statusCode;
    public final Header[] headers;

    public NetworkResponse(D data, int statusCode, Header[] headers) {
        this.data = data;
        this.statusCode = statusCode;
        this.headers = headers;
    }
}
