/*
 * Turns the flag off on the one HJWebView that made the call, leaving other web views and global
 * settings unchanged, then replies with success. Calls with a null context, or from a web view of
 * another type, are dropped with no reply.
 */
package com.quavivik.browser.jshandler;

import android.content.Context;

import com.quavivik.browser.R;
import com.quavivik.browser.view.HJWebView;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallbackUtils;
import com.quavivik.js.JSResultBuilder;
import com.quavivik.js.JSWebView;
import com.quavivik.js.handler.JSHandler;

/**
 * 页面回调native 设置当前webview的option flag为false
 *
 */
public class SetWebViewFlagOffHandler implements JSHandler
{
    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String callbackId,
                                                    JSWebView webView)
    {
        // The instanceof test ensures the cast to HJWebView below cannot throw.
        if (null == context || null == webView || !(webView instanceof HJWebView))
        {
            return;
        }
        ((HJWebView) webView).setFlag(false);
        JSCallbackUtils.callJSMethod(webView,
                callbackId,
                JSResultBuilder.create()
                        .setCode(0)
                        .setMessage(context.getString(R.string.web_browser_request_success))
                        .build());
    }
}
