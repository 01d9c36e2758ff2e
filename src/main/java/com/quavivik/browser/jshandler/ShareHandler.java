/*
 * Shares page-supplied content directly to one named platform and reports the result back to the
 * page. process copies the ShareInfo fields into a ShareModel and picks the ShareManager call from
 * the platform string. shareWithCallback then installs an adapter that turns success, failure and
 * no-client events into JSON replies on the same callbackId. getPlatformName and getNoClientHint
 * turn the integer channel value of those events into a platform string and a hint text, and
 * ShareOnlyHandler reuses getPlatformName.
 */
package com.quavivik.browser.jshandler;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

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
 * 提供给页面分享到指定平台的分享接口
 *
 */
public class ShareHandler implements JSHandler
{
    /**
     * 分享到QQ好友
     */
    public static final String PLATFORM_QQ = "QQ";
    
    /**
     * 分享到新浪微博
     */
    public static final String PLATFORM_SINA_WEIBO = "SinaWeibo";
    
    /**
     * 分享的平台key， 分享到QQ空间
     */
    public static final String PLATFORM_QZONE = "QZone";
    
    /**
     * 分享到微信好友
     */
    public static final String PLATFORM_WX_FRIENDS = "WXFriends";
    
    /**
     * 分享到微信朋友圈
     */
    public static final String PLATFORM_WX_CIRCLE = "WXCircle";
    
    /**
     * 分享到腾讯微博
     */
    public static final String PLATFORM_TENCENT_WEIBO = "TencentWeibo";
    
    @Override
    public <D extends BaseJSModelData> void process(Context context, D shareData,
                                                    String callbackId, JSWebView webView)
    {
        // A null payload gets an immediate -1 reply, before any other check runs.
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
        
        // Sharing goes ahead only when ShareProxy returns a share handler for this context.
        // Otherwise a warning is logged and the page gets no reply.
        if (ShareProxy.getInstance().getShareHandler(context) != null && context != null)
        {
            // Both the data and the context are cast, so they must be a ShareInfo and an Activity.
            // The page's extra data is carried in the model's mTag.
            final ShareInfo shareContent = (ShareInfo) shareData;
            ShareModel model = new ShareModel();
            model.shareTitle = shareContent.getTitle();
            model.description = shareContent.getDescription();
            model.link = shareContent.getLink();
            model.imageUrl = shareContent.getImageUrl();
            model.mTag = shareContent.getExtraData();
            // Platform matching is exact and case-sensitive, so "qq" does not match "QQ".
            // TencentWeibo has no branch here, so like any unknown or null platform it gets the
            // no-client reply.
            if (TextUtils.equals(shareContent.getPlatform(), PLATFORM_QQ))
            {
                ShareManager.getInstance(context).shareToQqFriend((Activity) context, model);
                // Each platform branch binds the share result to this request's callbackId and web
                // view.
                shareWithCallback(context, callbackId, webView);
            }
            else if (TextUtils.equals(shareContent.getPlatform(), PLATFORM_SINA_WEIBO))
            {
                ShareManager.getInstance(context).shareToWeibo((Activity) context, model);
                shareWithCallback(context, callbackId, webView);
            }
            else if (TextUtils.equals(shareContent.getPlatform(), PLATFORM_QZONE))
            {
                ShareManager.getInstance(context).shareToQqZone((Activity) context, model);
                shareWithCallback(context, callbackId, webView);
            }
            else if (TextUtils.equals(shareContent.getPlatform(), PLATFORM_WX_FRIENDS))
            {
                ShareManager.getInstance(context).shareToWeChatFriend((Activity) context, model);
                shareWithCallback(context, callbackId, webView);
            }
            else if (TextUtils.equals(shareContent.getPlatform(), PLATFORM_WX_CIRCLE))
            {
                ShareManager.getInstance(context).shareToWeChatCircle((Activity) context, model);
                shareWithCallback(context, callbackId, webView);
            }
            else
            {
                // An unmatched platform replies -1 with the generic no-client text and installs no
                // adapter.
                JSCallbackUtils.callJSMethod(webView,
                        callbackId,
                        JSResultBuilder.create()
                                .setCode(-1)
                                .setMessage(context.getString(R.string.web_browser_no_client))
                                .build());
            }
        }
        else
        {
            // On this path the page's callback is never answered.
            Logger.warn("no share call back");
        }
    }
    
    /**
     * Installs a ShareManager adapter whose callbacks answer this page's callbackId. context,
     * callbackId and webView are final so the anonymous class can use them after process returns.
     */
    private void shareWithCallback(final Context context, final String callbackId, final JSWebView webView)
    {
        ShareManager.getInstance(context).setAdapter(new ShareManager.ShareCallbackAdapter()
        {
            // Start and cancel events send nothing to the page.
            @Override
            public void onStart(ShareModel data, ShareChannel channel)
            {
            }
            
            // Success replies code 0 with the platform name taken from the channel value; for
            // example, channel value 5 is reported as WXCircle.
            @Override
            public void onSuccess(ShareModel data, ShareChannel channel)
            {
                String json = JSResultBuilder.create()
                        .setCode(0)
                        .setMessage(context.getString(R.string.share_success))
                        .put("platform", getPlatformName(channel.getValue()))
                        .build();
                JSCallbackUtils.callJSMethod(webView, callbackId, json);
            }
            
            // Failure replies -1 and includes the same platform field.
            @Override
            public void onFailure(ShareModel data, ShareChannel channel)
            {
                String json = JSResultBuilder.create()
                        .setCode(-1)
                        .setMessage(context.getString(R.string.share_fail))
                        .put("platform", getPlatformName(channel.getValue()))
                        .build();
                JSCallbackUtils.callJSMethod(webView, callbackId, json);
            }
            
            @Override
            public void onCancel(ShareModel data, ShareChannel channel)
            {
            }
            
            // Replies -1 with the channel's hint from getNoClientHint. The hint is built with the
            // context this callback receives, not the captured one.
            @Override
            public void onShareDefault(Context context, ShareModel model, ShareChannel channel)
            {
                String result = getNoClientHint(context, channel.getValue());
                String json = JSResultBuilder.create()
                        .setCode(-1)
                        .setMessage(result)
                        .put("platform", getPlatformName(channel.getValue()))
                        .build();
                JSCallbackUtils.callJSMethod(webView, callbackId, json);
            }
        });
    }
    
    /**
     * Gets the no client hint text.
     *
     * @param context the context
     * @param channel the channel
     * @return the no client hint
     */
    public static String getNoClientHint(Context context, int channel)
    {
        // Returns an empty string when context is null, because no resource text can be read
        // without it.
        String result = "";
        
        if (null != context)
        {
            // 渠道值与 getPlatformName 中的对应关系一致
            switch (channel)
            {
                // Channels 0 and 1 share the QQ text, and 4 and 5 share the WeChat text. For
                // example, channel 1, which getPlatformName reports as QZone, gets the QQ hint.
                case 0:
                case 1:
                    result = context.getString(R.string.web_browser_no_qq_client);
                    break;
                case 2:
                    result = context.getString(R.string.web_browser_no_tencent_weibo_client);
                    break;
                case 3:
                    result = context.getString(R.string.web_browser_no_weibo_client);
                    break;
                case 4:
                case 5:
                    result = context.getString(R.string.web_browser_no_wechat_client);
                    break;
                // Any other value, negatives included, falls back to the generic no-client text.
                default:
                    result = context.getString(R.string.web_browser_no_client);
            }
        }
        
        return result;
    }
    
    /**
     * Get the platform name by type.
     *
     * @param type the type
     * @return the platform name
     */
    public static String getPlatformName(int type)
    {
        // Values outside 0 to 5 leave the result empty, so the reply carries an empty platform
        // field rather than null.
        String result = "";
        
        switch (type)
        {
            case 0:
                result = PLATFORM_QQ;
                break;
            case 1:
                result = PLATFORM_QZONE;
                break;
            case 2:
                result = PLATFORM_TENCENT_WEIBO;
                break;
            case 3:
                result = PLATFORM_SINA_WEIBO;
                break;
            case 4:
                result = PLATFORM_WX_FRIENDS;
                break;
            case 5:
                result = PLATFORM_WX_CIRCLE;
                break;
            default:
                break;
        }
        
        return result;
    }
}
