/*
 * Lets a page ask the app to start login. If no one is logged in, login is started with the given
 * context and this method sends no reply. If a user is already logged in, the page gets code -1
 * with an already-logged-in message instead.
 */
package com.quavivik.browser.jshandler;

import android.content.Context;

import com.quavivik.browser.R;
import com.quavivik.browser.account.LoginManager;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallbackUtils;
import com.quavivik.js.JSResultBuilder;
import com.quavivik.js.JSWebView;
import com.quavivik.js.handler.JSHandler;

/**
 * 提供给页面调起登录的功能接口
 *
 */
public class LoginHandler implements JSHandler
{
    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String callbackId,
                                                    JSWebView webView)
    {
        if (!LoginManager.getInstance().isLoggedIn())
        {
            LoginManager.getInstance().login(context);
        }
        else
        {
            JSCallbackUtils.callJSMethod(webView,
                    callbackId,
                    JSResultBuilder.create()
                            .setCode(-1)
                            .setMessage(context.getString(R.string.user_already_login))
                            .build());
        }
    }
}
