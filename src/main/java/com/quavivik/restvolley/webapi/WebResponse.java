package com.quavivik.restvolley.webapi;

/**
 * The answer of a synchronous request (BaseRequest.execute); body holds a T.
 */
public class WebResponse<T> extends ApiResponse {
}
