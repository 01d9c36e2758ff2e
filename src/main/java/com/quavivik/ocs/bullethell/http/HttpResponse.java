/*
 * Public fields for the parser to fill; isSuccess compares status with HttpCodes.SUCCESS.
 */
package com.quavivik.ocs.bullethell.http;

/**
 * 弹幕接口的应答: {status, message, data}
 */
public class HttpResponse<T> {
  public int status;
  public String message;
  public T data;

  public boolean isSuccess() {
    return status == HttpCodes.SUCCESS;
  }
}
