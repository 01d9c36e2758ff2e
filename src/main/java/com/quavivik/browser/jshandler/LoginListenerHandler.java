/*
 * Registers a login listener with LoginManager each time a page calls it. Both callbacks are
 * empty, so login results cause no action, and the page gets no reply.
 */
package com.quavivik.browser.jshandler;

import android.content.Context;

import com.quavivik.browser.account.LoginManager;
import com.quavivik.browser.account.listener.LoginListener;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSWebView;
import com.quavivik.js.handler.JSHandler;

/**
 * 注册登录监听，回调中不做处理
 *
 */
public class LoginListenerHandler implements JSHandler
{
    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String callbackId,
                                     JSWebView webView)
    {
        // A new listener instance is passed on every call. The data and callbackId are not used.
        LoginManager.getInstance().addLoginListener(new LoginListener()
        {
            @Override
            public void onLoginSuccess()
            {
            }
            
            @Override
            public void onLoginFailed()
            {
            }
        });
    }
}
