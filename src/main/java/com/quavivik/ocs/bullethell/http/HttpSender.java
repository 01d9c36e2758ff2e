/*
 * Sends requests built with HttpRequestBuilder and wraps the raw outcome in an HttpResponse whose
 * data is the body string. sendRequest blocks until the request returns and is also reached
 * through request. requestAsync and sendAsync run it inside an HttpTask and pass the outcome to an
 * HttpCallback: onSuccess when the response reports success, onError otherwise.
 */
package com.quavivik.ocs.bullethell.http;

import com.quavivik.common.util.Logger;
import com.quavivik.ocs.bullethell.task.HttpTask;
import com.quavivik.restvolley.webapi.RequestResult;
import com.quavivik.restvolley.webapi.request.ResultRequest;

import java.util.Map;

public class HttpSender {
  /**
   * 异步提交参数
   */
  @SuppressWarnings("unchecked")
  public static void requestAsync(String url, Map<String, Object> params,
      Map<String, String> headers, HttpCallback callback) {
    HttpRequestBuilder builder = new HttpRequestBuilder()
        .setUrl(url)
        .setParams(params)
        .setHeaders(headers);
    sendAsync(builder, callback);
  }

  @SuppressWarnings("unchecked")
  public static void sendAsync(final HttpRequestBuilder builder,
      final HttpCallback callback) {

    // The response produced by doInBackground is handled in onResponse. A failed response is
    // routed through this task's own onError, so the callback gets failures from sendRequest and
    // errors reported by HttpTask along the same path.
    new HttpTask() {

      @Override public Object doInBackground() throws Exception {
        return sendRequest(builder);
      }

      @Override public void onResponse(HttpResponse response) {
        super.onResponse(response);
        if (response.isSuccess()) {
          if (callback != null) {
            callback.onSuccess(response);
          }
        } else {
          // Uses the status and message set in sendRequest, e.g. 404 with the server's message, or
          // NO_RESPONSE (-1) when no result came back.
          onError(response.status, response.message);
        }
      }

      @Override public void onError(int errCode, String message) {
        super.onError(errCode, message);
        if (callback != null) {
          callback.onError(errCode, message);
        }
      }
    }.execute();
  }

  /**
   * 提交参数
   *
   * @param url 请求API
   * @param params 请求参数项
   * @return HttpResponse
   */
  @SuppressWarnings("unchecked")
  public static HttpResponse request(String url, Map<String, Object> params) {

    HttpRequestBuilder builder = new HttpRequestBuilder()
        .setUrl(url)
        .setParams(params);

    return sendRequest(builder);
  }

  /**
   * 提交请求
   *
   * @return HttpResponse
   */
  public static HttpResponse sendRequest(HttpRequestBuilder builder) {
    // The URL is read back from the built request for logging.
    ResultRequest request = builder.buildRequest();
    String url = request.getUrl();

    Map<String, Object> params = builder.getParams();
    Map<String, String> httpHeaders = builder.getHeaders();

    Logger.log("sendRequest[" + builder.getMethodName() + "]:" + url
        + "\n[params: " + (params != null ? params.toString() : "null]")
        + "\n[headers: " + (httpHeaders != null ? httpHeaders.toString() : "null]"));

    // executeForResult returns its result directly, so this call blocks the calling thread until
    // the request finishes.
    RequestResult result = request.executeForResult();

    HttpResponse httpResponse = new HttpResponse<>();
    if (result != null) {
      // The body is cast to String, so a body of another type would throw ClassCastException here.
      String body = (String) result.body;
      Logger.log("httpResponse:" + body);
      // Success is any 2xx status or result.notModified being set. Otherwise status and message are
      // copied from result and data stays unset.
      if ((result.statusCode >= 200 && result.statusCode < 300) || result.notModified) {
        httpResponse.data = body;
      } else {
        httpResponse.status = result.statusCode;
        httpResponse.message = result.message;
      }
    } else {
      // With no result at all, only the status is set, to NO_RESPONSE (-1).
      httpResponse.status = HttpCodes.NO_RESPONSE;
    }
    return httpResponse;
  }
}
