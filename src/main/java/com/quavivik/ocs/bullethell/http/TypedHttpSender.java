/*
 * Follows the same send flow as HttpSender, except that the response body is parsed with Gson into
 * the HttpResponse instead of being stored raw. A caller may pass the target Type; when it is null
 * the body is read as an HttpResponse<String>. The synchronous pair request/requestTyped and the
 * async pair requestAsync/requestAsyncTyped all end in sendRequest. The async methods go through
 * an HttpTask that hands success or failure to the callback.
 */
package com.quavivik.ocs.bullethell.http;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.quavivik.common.util.Logger;
import com.quavivik.ocs.bullethell.task.HttpTask;
import com.quavivik.restvolley.webapi.RequestResult;
import com.quavivik.restvolley.webapi.request.ResultRequest;

import java.lang.reflect.Type;
import java.util.Map;

public class TypedHttpSender {
  /**
   * 异步提交参数
   */
  @SuppressWarnings("unchecked")
  public static void requestAsync(String url, Map<String, Object> params,
      HttpCallback callback) {
    // A null type selects the HttpResponse<String> default inside sendRequest.
    requestAsyncTyped(url, params, callback, null);
  }

  /**
   * 异步提交参数
   */
  @SuppressWarnings("unchecked")
  public static void requestAsyncTyped(String url, Map<String, Object> params,
      HttpCallback callback, Type responseType) {
    HttpRequestBuilder builder = new HttpRequestBuilder()
        .setUrl(url)
        .setParams(params);
    sendAsync(builder, callback, responseType);
  }

  @SuppressWarnings("unchecked")
  public static void sendAsync(final HttpRequestBuilder builder,
      final HttpCallback callback, final Type responseType) {

    // Runs sendRequest in doInBackground. Responses that fail are routed through this task's
    // onError, so the callback sees them the same way as errors reported by HttpTask.
    new HttpTask() {

      @Override public Object doInBackground() throws Exception {
        return sendRequest(builder, responseType);
      }

      @Override public void onResponse(HttpResponse response) {
        super.onResponse(response);
        if (response.isSuccess()) {
          if (callback != null) {
            callback.onSuccess(response);
          }
        } else {
          // Success is judged on the object Gson built from the body, so a failing status written
          // in the JSON comes here even when the HTTP call itself succeeded.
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

    return requestTyped(url, params, null);
  }

  /**
   * 提交参数
   *
   * @param url 请求API
   * @param params 请求参数项
   * @return HttpResponse
   */
  @SuppressWarnings("unchecked")
  public static HttpResponse requestTyped(String url, Map<String, Object> params, Type responseType) {

    HttpRequestBuilder builder = new HttpRequestBuilder()
        .setUrl(url)
        .setParams(params);

    return sendRequest(builder, responseType);
  }

  /**
   * 提交请求
   *
   * @return HttpResponse
   */
  public static HttpResponse sendRequest(HttpRequestBuilder builder, Type responseType) {
    ResultRequest request = builder.buildRequest();
    String url = request.getUrl();

    Map<String, Object> params = builder.getParams();
    Map<String, String> httpHeaders = builder.getHeaders();

    Logger.log("sendRequest[" + builder.getMethodName() + "]:" + url
        + "\n[params: " + (params != null ? params.toString() : "null]")
        + "\n[headers: " + (httpHeaders != null ? httpHeaders.toString() : "null]"));

    RequestResult result = request.executeForResult();

    HttpResponse httpResponse = new HttpResponse<>();
    if (result != null) {
      String body = (String) result.body;
      Logger.log("httpResponse:" + body);
      // When a body is present, its JSON decides the whole response whatever the HTTP status code.
      // The HTTP status and message are used only when the body is null.
      if (body != null) {
        try {
          if (responseType == null) {
            // The default target type. A caller-supplied Type must yield an HttpResponse, because
            // the parsed object is cast to it.
            responseType = new TypeToken<HttpResponse<String>>() { }.getType();
          }
          // Replaces the pre-made response object entirely; none of its fields survive a
          // successful parse.
          httpResponse = (HttpResponse) new Gson().fromJson(body, responseType);
        } catch (JsonSyntaxException ex) {
          ex.printStackTrace();
          // A parse failure keeps the fresh response object and marks it PARSE_ERROR (-2), with
          // Gson's exception message as the message.
          httpResponse.status = HttpCodes.PARSE_ERROR;
          httpResponse.message = ex.getMessage();
        }
      } else {
        httpResponse.status = result.statusCode;
        httpResponse.message = result.message;
      }
    } else {
      // No result at all maps to NO_RESPONSE (-1).
      httpResponse.status = HttpCodes.NO_RESPONSE;
    }
    return httpResponse;
  }
}
