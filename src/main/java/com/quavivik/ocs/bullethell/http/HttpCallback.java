package com.quavivik.ocs.bullethell.http;

/**
 * http请求回调基类
 */

public class HttpCallback<T> {
  /**
   * 服务请求失败，已获取到错误码 code，可以根据代码情况(服务/产品)自定义处理
   */
  public void onError(int errCode, String message) {
  }

  /**
   * 发送请求成功
   */
  public void onSuccess(HttpResponse<T> response) {
  }
}
