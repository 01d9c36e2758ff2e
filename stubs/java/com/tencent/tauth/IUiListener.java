package com.tencent.tauth;

/**
 * Stand-in for QQ's SDK (not served): the answer to a share request.
 */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
