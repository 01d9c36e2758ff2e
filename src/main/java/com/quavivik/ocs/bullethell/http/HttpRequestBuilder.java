/*
 * Collects the settings of one HTTP request through chained setters and turns them into a
 * restvolley ResultRequest. The defaults are GET, a timeoutMs of 10000, normal priority, no
 * caching, Volley's DefaultRetryPolicy, UTF-8 and the user agent the app runtime reports.
 * buildRequest picks the request subclass from the Volley method code, copies every setting onto
 * it and then adds each param entry. The getters let the senders log the URL, params and headers
 * of what they send.
 */
package com.quavivik.ocs.bullethell.http;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.quavivik.framework.app.AppRuntime;
import com.quavivik.restvolley.webapi.request.DeleteResultRequest;
import com.quavivik.restvolley.webapi.request.GetResultRequest;
import com.quavivik.restvolley.webapi.request.HeadResultRequest;
import com.quavivik.restvolley.webapi.request.OptionsResultRequest;
import com.quavivik.restvolley.webapi.request.PatchResultRequest;
import com.quavivik.restvolley.webapi.request.PostResultRequest;
import com.quavivik.restvolley.webapi.request.PutResultRequest;
import com.quavivik.restvolley.webapi.request.ResultRequest;
import com.quavivik.restvolley.webapi.request.TraceResultRequest;

import java.util.Iterator;
import java.util.Map;

/**
 * http请求工具类
 */

public class HttpRequestBuilder {
  private long timeoutMs = 10000;
  // One of Volley's Request.Method codes
  private int method = Request.Method.GET;
  private Request.Priority priority = Request.Priority.NORMAL;
  private String url;
  /**
   * Each value is handed to addParam as an Object; when this is null, no params are added.
   */
  private Map<String, Object> params;
  /**
   * Passed to the request as given, including when it is null.
   */
  private Map<String, String> headers;
  /**
   * Read once, when the builder is created, and applied through userAgentIfNotNull.
   */
  private String userAgent = AppRuntime.getInstance().getUserAgent();
  private boolean cacheEnabled = false;
  private RetryPolicy retryPolicy = new DefaultRetryPolicy();
  private String charset = "UTF-8";

  public HttpRequestBuilder setUrl(String url) {
    this.url = url;
    return this;
  }

  public HttpRequestBuilder setHeaders(Map<String, String> headers) {
    // Only the reference is stored, so changes to the map made before buildRequest still reach the
    // request.
    this.headers = headers;
    return this;
  }

  public HttpRequestBuilder setParams(Map<String, Object> params) {
    this.params = params;
    return this;
  }

  public HttpRequestBuilder setTimeoutMs(long timeoutMs) {
    this.timeoutMs = timeoutMs;
    return this;
  }

  public HttpRequestBuilder setMethod(int method) {
    this.method = method;
    return this;
  }

  /**
   * Maps the Volley method code to its HTTP verb for log lines; GET and any code not listed both
   * yield "GET".
   */
  public String getMethodName() {
    String methodName = "GET";
    if (Request.Method.POST == this.method) {
      methodName = "POST";
    } else if (Request.Method.HEAD == this.method) {
      methodName = "HEAD";
    } else if (Request.Method.PUT == this.method) {
      methodName = "PUT";
    } else if (Request.Method.DELETE == this.method) {
      methodName = "DELETE";
    } else if (Request.Method.OPTIONS == this.method) {
      methodName = "OPTIONS";
    } else if (Request.Method.TRACE == this.method) {
      methodName = "TRACE";
    } else if (Request.Method.PATCH == this.method) {
      methodName = "PATCH";
    }
    return methodName;
  }

  public String getUrl() {
    return url;
  }

  public Map<String, Object> getParams() {
    return params;
  }

  public Map<String, String> getHeaders() {
    return headers;
  }

  public HttpRequestBuilder setCharset(String charset) {
    this.charset = charset;
    return this;
  }

  public HttpRequestBuilder setPriority(Request.Priority priority) {
    this.priority = priority;
    return this;
  }

  public HttpRequestBuilder setUserAgent(String userAgent) {
    this.userAgent = userAgent;
    return this;
  }

  public HttpRequestBuilder setCacheEnabled(boolean cacheEnabled) {
    this.cacheEnabled = cacheEnabled;
    return this;
  }

  public HttpRequestBuilder setRetryPolicy(RetryPolicy retryPolicy) {
    this.retryPolicy = retryPolicy;
    return this;
  }

  /**
   * Creates a new request from the current settings on each call, with the context taken from the
   * app runtime. The verb is fixed by the subclass chosen here, so setMethod must be called before
   * this.
   */
  public ResultRequest buildRequest() {
    ResultRequest request;
    Context context = AppRuntime.getInstance().getContext();
    if (method == Request.Method.GET) {
      request = new GetResultRequest(context);
    } else if (Request.Method.POST == this.method) {
      request = new PostResultRequest(context);
    } else if (Request.Method.HEAD == this.method) {
      request = new HeadResultRequest(context);
    } else if (Request.Method.PUT == this.method) {
      request = new PutResultRequest(context);
    } else if (Request.Method.DELETE == this.method) {
      request = new DeleteResultRequest(context);
    } else if (Request.Method.OPTIONS == this.method) {
      request = new OptionsResultRequest(context);
    } else if (Request.Method.TRACE == this.method) {
      request = new TraceResultRequest(context);
    } else if (Request.Method.PATCH == this.method) {
      request = new PatchResultRequest(context);
    } else {
      request = null;
    }

    // Every builder field is copied at this point, so setter calls made after buildRequest do not
    // affect a request already built.
    request.url(url)
            .retryPolicy(retryPolicy)
            .shouldCache(cacheEnabled)
            .timeout(timeoutMs)
            .priority(priority)
            .charset(charset)
            .headers(headers);
    request.userAgentIfNotNull(userAgent);
    if (params != null) {
      // Each key's value is looked up again and passed to addParam as stored, null values
      // included.
      Iterator<String> it = params.keySet().iterator();
      String key;
      while (it.hasNext()) {
        key = it.next();
        request.addParam(key, params.get(key));
      }
    }
    return request;
  }

}
