/*
 * Tells a page whether an app with a given package name is installed. The reply code is 0 whether
 * or not the app is found, and the answer itself is in the boolean "result" field.
 */
package com.quavivik.browser.jshandler;

import android.content.Context;

import com.quavivik.browser.R;
import com.quavivik.browser.helper.AppInstallHelper;
import com.quavivik.browser.model.CheckAppExistData;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallbackUtils;
import com.quavivik.js.JSResultBuilder;
import com.quavivik.js.JSWebView;
import com.quavivik.js.handler.JSHandler;

/**
 * 检查手机上是否安装了某个应用
 *
 */
public class CheckAppExistHandler implements JSHandler
{
    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String callbackId,
                                                    JSWebView webView)
    {
        CheckAppExistData checkAppExistData = (CheckAppExistData) data;
        // The data is cast to CheckAppExistData, so the page payload must be of that type to reach
        // the lookup.
        boolean appExist = AppInstallHelper.isAppInstalled(context, checkAppExistData.getPackageName());
        JSCallbackUtils.callJSMethod(webView,
                callbackId,
                JSResultBuilder.create()
                        .setCode(0)
                        .setMessage(context.getString(R.string.web_browser_request_success))
                        .put("result", appExist)
                        .build());
    }
}
