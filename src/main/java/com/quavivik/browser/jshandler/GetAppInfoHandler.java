/*
 * Returns app and session details to the page in one success reply: access token, user agent,
 * language tag, package name and a trial flag. Nothing is read from the page data. Every value
 * comes from the login manager, the runtime or the launcher at the moment of the call.
 */
package com.quavivik.browser.jshandler;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.browser.BrowserLauncher;
import com.quavivik.browser.R;
import com.quavivik.browser.account.LoginManager;
import com.quavivik.common.util.PackageUtils;
import com.quavivik.framework.app.AppRuntime;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallbackUtils;
import com.quavivik.js.JSResultBuilder;
import com.quavivik.js.JSWebView;
import com.quavivik.js.handler.JSHandler;

import java.util.Locale;

/**
 * 向页面返回应用信息
 *
 */
public class GetAppInfoHandler implements JSHandler
{
    /**
     * These keys name the fields of the JSON reply that the page reads.
     */
    public static final String KEY_ACCESS_TOKEN = "access_token";

    public static final String KEY_USER_AGENT = "hj_user_agent";

    public static final String KEY_LANGUAGE = "language";

    public static final String DEFAULT_LANGUAGE = "zh-CN";

    public static final String KEY_PACKAGE_NAME = "package_name";

    public static final String KEY_IS_TRIAL = "is_trial";

    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String callbackId, JSWebView webView)
    {
        // The launcher's locale takes priority, and the device configuration locale is used only
        // when the launcher has none.
        Locale locale = BrowserLauncher.getInstance().getLocale();
        if (locale == null)
        {
            locale = context.getResources().getConfiguration().locale;
        }

        // Underscores in the language become hyphens, so a locale printed as zh_CN is sent as
        // zh-CN. A null or empty access token is sent as an empty string. is_trial is true only
        // when the user is not logged in but a token still exists.
        JSCallbackUtils.callJSMethod(
                webView,
                callbackId,
                JSResultBuilder.create()
                        .setCode(0)
                        .setMessage(context.getString(R.string.web_browser_request_success))
                        .put(KEY_ACCESS_TOKEN, TextUtils.isEmpty(LoginManager.getInstance().getAccessToken()) ? "" : LoginManager.getInstance().getAccessToken())
                        .put(KEY_USER_AGENT, AppRuntime.getInstance().getUserAgent())
                        .put(KEY_LANGUAGE, locale == null ? DEFAULT_LANGUAGE : locale.toString().replace("_", "-"))
                        .put(KEY_PACKAGE_NAME, PackageUtils.getPackageName(context))
                        .put(KEY_IS_TRIAL, !LoginManager.getInstance().isLoggedIn() && !TextUtils.isEmpty(LoginManager.getInstance().getAccessToken()))
                        .build());
    }
}
