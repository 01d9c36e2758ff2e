package com.quavivik.ocs.playv5.listener;

/**
 * 结果回调
 */
public interface ActionCallback {

    /**
     * 返回响应数据回调
     */
    void onResult(int code, Object response) throws Exception;
}
