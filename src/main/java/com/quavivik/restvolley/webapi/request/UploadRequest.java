/*
 * The builder methods (content, addParam) configure the request state inherited from BaseRequest,
 * and then execute is called once. Execute starts a thread named "upload", which runs the
 * inherited synchronous execute(), times it, turns the body into the requested type and posts the
 * outcome to the main looper. A 2xx status goes to onSuccess, and any other status, or no answer
 * at all, goes to onFail.
 */
package com.quavivik.restvolley.webapi.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.android.volley.Request;
import com.quavivik.common.util.JsonUtils;
import com.quavivik.restvolley.webapi.WebApiCallback;
import com.quavivik.restvolley.webapi.WebResponse;

import java.net.HttpURLConnection;
import java.util.Collections;

/**
 * A POST whose body is the given content (the params go into the query), run on a thread of its own;
 * the answer, as text or read from JSON into the callback's type, reaches the callback on the main
 * thread.
 */
public class UploadRequest extends BaseRequest {

    public UploadRequest(Context context) {
        super(context, Request.Method.POST);
    }

    public UploadRequest content(byte[] content) {
        // Sets the content field inherited from BaseRequest and returns this, so calls can be
        // chained.
        this.content = content;
        return this;
    }

    public void addParam(String key, String value) {
        // Passes the pair to params as a one-entry immutable map.
        params(Collections.singletonMap(key, value));
    }

    public <T> void execute(final Class<T> type, final WebApiCallback<T> callback) {
        // The handler is bound to the main looper, whatever thread calls execute, so callbacks
        // always run on the main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                long start = SystemClock.elapsedRealtime();
                final WebResponse<String> answer = execute();
                // Measured with elapsedRealtime, so changes to the wall clock do not skew it; it
                // covers the request only, not the parsing.
                final long took = SystemClock.elapsedRealtime() - start;
                // Conversion runs on the worker thread. String.class casts the raw body, any other
                // type is parsed from JSON, and a null answer gives null data.
                final T data = answer == null ? null : type == String.class ? type.cast(answer.body)
                        : JsonUtils.fromJson((String) answer.body, type);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (answer == null) {
                            // No answer is reported with status 0, null data and headers, and the
                            // message "no answer".
                            callback.onFail(0, null, null, false, took, "no answer");
                        } else if (answer.statusCode >= 200 && answer.statusCode < 300) {
                            callback.onSuccess(answer.statusCode, data, answer.headers,
                                    false, took, "OK");
                        } else {
                            // A failing status still hands over the parsed body. For example,
                            // status 304 gives onFail(304, data, headers, true, took, "HTTP 304")
                            // with the not-modified flag set.
                            callback.onFail(answer.statusCode, data, answer.headers,
                                    answer.statusCode == HttpURLConnection.HTTP_NOT_MODIFIED, took,
                                    "HTTP " + answer.statusCode);
                        }
                    }
                });
            }
        }, "upload").start();
    }
}
