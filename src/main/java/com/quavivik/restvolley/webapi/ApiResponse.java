/*
 * Base of WebResponse; BaseRequest.execute fills it from Volley's network answer, with the body as
 * text.
 */
package com.quavivik.restvolley.webapi;

import java.util.Map;

/**
 * An HTTP answer: its status, its headers (names matched without regard to case) and its body.
 */
public class ApiResponse {
    public int statusCode;
    public Map<String, String> headers;
    public Object body;
}
