/*
 * Hands page-supplied content to the app's own share flow and relays the outcome to the page.
 * Unlike ShareHandler, it does not pick a platform itself. It passes the ShareInfo and callbackId
 * to the handler from ShareProxy, then installs a ShareManager adapter that replies on the same
 * callbackId. Each reply names the platform using ShareHandler.getPlatformName.
 */
package com.quavivik.browser.jshandler;

import android.app.Activity;
import android.content.Context;

import com.quavivik.browser.R;
import com.quavivik.browser.ShareProxy;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.common.util.Logger;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallbackUtils;
import com.quavivik.js.JSResultBuilder;
import com.quavivik.js.JSWebView;
import com.quavivik.js.handler.JSHandler;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.ShareManager;
import com.quavivik.share.model.ShareModel;

/**
 * 提供给页面调起分享面板的分享接口
 *
 */
public class ShareOnlyHandler implements JSHandler
{
    @Override
    public <D extends BaseJSModelData> void process(Context context, D shareData,
                                                    String callbackId, JSWebView webView)
    {
        // A null payload gets an immediate -1 reply, and nothing else runs.
        if (null == shareData)
        {
            JSCallbackUtils.callJSMethod(webView,
                    callbackId,
                    JSResultBuilder.create()
                            .setCode(-1)
                            .setMessage("share fail,maybe share data json was wrong.")
                            .build());
            return;
        }

        // Without a share handler from ShareProxy, only a warning is logged and the page's
        // callback is never answered.
        if (ShareProxy.getInstance().getShareHandler(context) != null && context != null)
        {
            final ShareInfo shareContent = (ShareInfo) shareData;
            // The share handler is looked up a second time here, and the context is cast to
            // Activity, so an Activity context is required.
            ShareProxy.getInstance().getShareHandler(context).onShare((Activity) context, shareContent, callbackId);
            // Unlike ShareHandler's adapter, this one does not override onShareDefault.
            ShareManager.getInstance(context).setAdapter(new ShareManager.ShareCallbackAdapter()
            {
                // Start and cancel events send nothing to the page.
                @Override
                public void onStart(ShareModel data, ShareChannel channel)
                {

                }

                // Success replies 0 and failure replies -1; each reply names the platform derived
                // from the channel value.
                @Override
                public void onSuccess(ShareModel data, ShareChannel channel)
                {
                    String json = JSResultBuilder.create()
                            .setCode(0)
                            .setMessage(context.getString(R.string.share_success))
                            .put("platform", ShareHandler.getPlatformName(channel.getValue()))
                            .build();
                    JSCallbackUtils.callJSMethod(webView, callbackId, json);
                }

                @Override
                public void onFailure(ShareModel data, ShareChannel channel)
                {
                    String json = JSResultBuilder.create()
                            .setCode(-1)
                            .setMessage(context.getString(R.string.share_fail))
                            .put("platform", ShareHandler.getPlatformName(channel.getValue()))
                            .build();
                    JSCallbackUtils.callJSMethod(webView, callbackId, json);
                }

                @Override
                public void onCancel(ShareModel data, ShareChannel channel)
                {
                }
            });
        }
        else
        {
            Logger.warn("no share call back");
        }
    }
}
