/*
 * Shows the shared LoadingDialogManager dialog on the given context before the parent's start
 * handling, and dismisses it before the parent's finish handling. The context is held for as long
 * as the callback lives.
 */
package com.quavivik.hsbase.api.callback;

import android.content.Context;

import com.quavivik.hsinterface.http.HttpRequestCallback;
import com.quavivik.hsview.LoadingDialogManager;

/**
 * A request callback that shows the loading dialog on the given screen while the request runs.
 */
public class AbLoadingApiCallBack<T> extends HttpRequestCallback<T> {

    private final Context context;

    public AbLoadingApiCallBack(Context context) {
        this.context = context;
    }

    @Override
    public void onRequestStart() {
        LoadingDialogManager.getInstance().show(context);
        super.onRequestStart();
    }

    @Override
    public void onRequestFinish() {
        LoadingDialogManager.getInstance().dismiss();
        super.onRequestFinish();
    }
}
