/*
 * Accepts any call and does nothing with it: no data is read, no reply is sent, and the page's
 * callback is never invoked.
 */
package com.quavivik.browser.jshandler;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSWebView;
import com.quavivik.js.handler.JSHandler;

/**
 * 不做任何处理的接口
 *
 */
public class NoOpHandler implements JSHandler
{
    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String callbackId,
                                                    JSWebView webView)
    {

    }
}
