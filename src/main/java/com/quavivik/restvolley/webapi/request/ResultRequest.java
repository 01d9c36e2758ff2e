/*
 * Adapts BaseRequest for callers that want a blocking call and a plain result object: the builder
 * methods accept null input, and executeForResult turns the raw string WebResponse into a
 * RequestResult with a status, a body, a not-modified flag and an error message.
 */
package com.quavivik.restvolley.webapi.request;

import android.content.Context;

import com.quavivik.restvolley.webapi.RequestResult;

import java.net.HttpURLConnection;
import java.util.Collections;

/**
 * BaseRequest with what the barrage code adds: a user agent that may be null, params of any type,
 * the URL read back, and a run on the calling thread by {@link #executeForResult()}.
 */
public abstract class ResultRequest extends BaseRequest {

    protected ResultRequest(Context context, int method) {
        super(context, method);
    }

    /**
     * A null user agent leaves whatever BaseRequest already holds, and the request is returned
     * either way so calls can chain.
     */
    public ResultRequest userAgentIfNotNull(String userAgent) {
        if (userAgent != null) {
            userAgent(userAgent);
        }
        return this;
    }

    /** Adds a param; one without a value is not sent. */
    public void addParam(String key, Object value) {
        if (value != null) {
            // String.valueOf turns the value into text, so 5 is sent as "5", and params receives
            // it as a one-entry map.
            params(Collections.singletonMap(key, String.valueOf(value)));
        }
    }

    public String getUrl() {
        return url;
    }

    /** Runs the request: its answer, or null when no answer came. */
    public RequestResult executeForResult() {
        com.quavivik.restvolley.webapi.WebResponse<String> answer = execute();
        if (answer == null) {
            return null;
        }
        RequestResult result = new RequestResult();
        result.statusCode = answer.statusCode;
        result.body = answer.body;
        result.notModified = answer.statusCode == HttpURLConnection.HTTP_NOT_MODIFIED;
        // Only statuses outside 200–299 other than 304 get a message: 404 gives "HTTP 404", while
        // 200 and 304 leave message unset.
        if ((answer.statusCode < 200 || answer.statusCode > 299) && !result.notModified) {
            result.message = "HTTP " + answer.statusCode;
        }
        return result;
    }
}
