package com.quavivik.ocs.bullethell.http;

/**
 * 弹幕发送接口返回码
 */

public class HttpCodes {
  /** 请求成功 */
  public static final int SUCCESS = 0;

  /** 请求无应答 */
  public static final int NO_RESPONSE = -1;

  /** 解析异常 */
  public static final int PARSE_ERROR = -2;

  /** 未知错误 */
  public static final int UNKNOWN_ERROR = -3;

}
