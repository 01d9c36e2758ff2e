/*
 * Only RestRequest.execute(type) fills data; BaseRequest.execute leaves it null.
 */
package com.quavivik.restvolley.webapi;

/**
 * The answer of a synchronous request (BaseRequest.execute): body holds its text, data the text
 * read as a T (RestRequest.execute(type)).
 */
public class WebResponse<T> extends ApiResponse {
    public T data;
}
