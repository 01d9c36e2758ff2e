/*
 * Maps handler names to a handler and the class its JSON data is read into. The static block fills
 * the map once, and register can add more. Pages reach invoke through the WebView's JavaScript
 * interface. invoke moves to the main thread, looks up the name and parses the data when a class
 * is registered. It then passes the handler the bridge's context, the callback id and the web view
 * that answers the page. Unknown names are only logged.
 */
package com.quavivik.browser;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.quavivik.browser.jshandler.AddMessageHandler;
import com.quavivik.browser.jshandler.CheckAppExistHandler;
import com.quavivik.browser.jshandler.GetAppInfoHandler;
import com.quavivik.browser.jshandler.LoginHandler;
import com.quavivik.browser.jshandler.LoginListenerHandler;
import com.quavivik.browser.jshandler.NoOpHandler;
import com.quavivik.browser.jshandler.SetGlobalFlagOffHandler;
import com.quavivik.browser.jshandler.SetGlobalFlagOnHandler;
import com.quavivik.browser.jshandler.SetGlobalOptionOffHandler;
import com.quavivik.browser.jshandler.SetGlobalOptionOnHandler;
import com.quavivik.browser.jshandler.SetWebViewFlagOffHandler;
import com.quavivik.browser.jshandler.SetWebViewFlagOnHandler;
import com.quavivik.browser.jshandler.ShareHandler;
import com.quavivik.browser.jshandler.ShareOnlyHandler;
import com.quavivik.browser.model.AddMessageData;
import com.quavivik.browser.model.CheckAppExistData;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.common.util.JsonUtils;
import com.quavivik.common.util.Logger;
import com.quavivik.js.BaseJSInterface;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSWebView;
import com.quavivik.js.handler.JSHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * The in-app browser's handler registry and the object its pages call, as {@value #NAME}:
 * HJApp.invoke(name, dataJson, callbackId) runs, on the main thread, the handler registered under
 * name with the data read into the class it was registered with; the handler answers by calling
 * the page's function named callbackId with a JSON object.
 */
public class JSBridge extends BaseJSInterface {

    public static final String NAME = "HJApp";

    /**
     * Each value is a two-slot array: slot 0 is the JSHandler and slot 1 is its data class or
     * null; invoke casts them back in that order.
     */
    private static final Map<String, Object[]> HANDLERS = new HashMap<>();

    static {
        // Only addMessage, checkAppExist, share and shareOnly get parsed data; every other handler
        // registered here receives a null model.
        register("addMessage", new AddMessageHandler(), AddMessageData.class);
        register("checkAppExist", new CheckAppExistHandler(), CheckAppExistData.class);
        register("getAppInfo", new GetAppInfoHandler(), null);
        register("login", new LoginHandler(), null);
        register("addLoginListener", new LoginListenerHandler(), null);
        register("noOp", new NoOpHandler(), null);
        register("setGlobalFlagOn", new SetGlobalFlagOnHandler(), null);
        register("setGlobalFlagOff", new SetGlobalFlagOffHandler(), null);
        register("setGlobalOptionOn", new SetGlobalOptionOnHandler(), null);
        register("setGlobalOptionOff", new SetGlobalOptionOffHandler(), null);
        register("setWebViewFlagOn", new SetWebViewFlagOnHandler(), null);
        register("setWebViewFlagOff", new SetWebViewFlagOffHandler(), null);
        register("share", new ShareHandler(), ShareInfo.class);
        register("shareOnly", new ShareOnlyHandler(), ShareInfo.class);
    }

    /** Registers a handler under the name pages call it by; dataClass may be null (no data). */
    public static void register(String name, JSHandler handler, Class<? extends BaseJSModelData> dataClass) {
        // A second registration under the same name replaces the first, since the map keeps one
        // entry per key.
        HANDLERS.put(name, new Object[]{handler, dataClass});
    }

    /**
     * The context and web view are handed to the base interface, whose mContext and mJSCallback
     * invoke later passes to each handler.
     */
    public JSBridge(android.content.Context context, JSWebView webView) {
        registerContext(context);
        setJSCallback(webView);
    }

    @JavascriptInterface
    public void invoke(final String name, final String data, final String callbackId) {
        // Methods exposed through addJavascriptInterface are called on a WebView background
        // thread, so the work is posted to the main looper before any handler can touch views.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                Object[] entry = HANDLERS.get(name);
                if (entry == null) {
                    Logger.warn("no JS handler named " + name);
                    return;
                }
                Class<? extends BaseJSModelData> dataClass = (Class<? extends BaseJSModelData>) entry[1];
                // With no data class the page's data string is not read, so calling getAppInfo
                // with any JSON still gives its handler a null model.
                BaseJSModelData model = dataClass == null ? null : JsonUtils.fromJson(data, dataClass);
                ((JSHandler) entry[0]).process(mContext, model, callbackId, mJSCallback);
            }
        });
    }
}
