/*
 * Lets a web page add a message to the native message box for the logged-in user, and reports the
 * outcome through the page's callback. When a user is logged in, the page data gets the runtime
 * user ID, is turned into a Message and is stored. When no one is logged in, the page gets a
 * failure reply and nothing is stored.
 */
package com.quavivik.browser.jshandler;

import android.app.Activity;
import android.content.Context;

import com.quavivik.browser.R;
import com.quavivik.browser.account.LoginManager;
import com.quavivik.browser.model.AddMessageData;
import com.quavivik.framework.app.AppRuntime;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallbackUtils;
import com.quavivik.js.JSResultBuilder;
import com.quavivik.js.JSWebView;
import com.quavivik.js.handler.JSHandler;
import com.quavivik.msgbox.MessageBox;
import com.quavivik.msgbox.domain.Message;

/**
 * 提供给页面添加系统消息的功能接口
 *
 */
public class AddMessageHandler implements JSHandler
{
    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String callbackId,
                                                    JSWebView webView)
    {
        // Each branch answers the same callbackId once, so the page gets exactly one reply either
        // way.
        if (LoginManager.getInstance().isLoggedIn())
        {
            AddMessageData addMessageInfo = (AddMessageData) data;
            // The user ID is set before toMessage is called, so the message is built with the
            // current runtime user.
            addMessageInfo.setUserID(AppRuntime.getInstance().getUserID());
            Message message = addMessageInfo.toMessage();
            // The context is cast to Activity, so this handler needs an Activity context. A true
            // result replies code 0 with the success text, and false replies -1 with the fail
            // text.
            boolean bResult = MessageBox.getInstance((Activity) context).addMessage(message);
            JSCallbackUtils.callJSMethod(webView,
                    callbackId,
                    JSResultBuilder.create()
                            .setCode(bResult ? 0 : -1)
                            .setMessage(bResult ? context.getString(R.string.web_browser_add_message_success) : context.getString(
                                    R.string.web_browser_add_message_fail))
                            .build());
        }
        else
        {
            JSCallbackUtils.callJSMethod(webView,
                    callbackId,
                    JSResultBuilder.create()
                            .setCode(-1)
                            .setMessage(context.getString(R.string.web_browser_add_message_fail_no_login))
                            .build());
        }
    }
}
