/*
 * Creates the SDK clients on demand from manifest meta-data. Every call reads the app id again and
 * builds a new client, so nothing is kept between shares.
 */
package com.quavivik.social.sdk;

import android.app.Activity;

import com.quavivik.common.util.MetaDataUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/**
 * The app's link to the share clients' SDKs: WeChat's API and QQ's Tencent, made for the app ids
 * that the manifest's meta-data WX_APP_ID and QQ_APP_ID give. SocialSdk is another name for it.
 */
public final class SocialSDK {

    private SocialSDK() {
    }

    /** Nothing to prepare: each client is made when a share asks for it. */
    public static void init() {
    }

    public static IWXAPI getWXApi(Activity activity) {
        String appId = MetaDataUtils.getString(activity, "WX_APP_ID");
        // The third argument asks WeChat's SDK to check the app signature, and registerApp follows
        // so the API can send requests for this app id.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, true);
        api.registerApp(appId);
        return api;
    }

    public static boolean isWeChatAvailable(Activity activity) {
        // Each check builds and registers a fresh WeChat API just to ask whether the client is
        // installed.
        return getWXApi(activity).isWXAppInstalled();
    }

    public static Tencent getTencent(Activity activity) {
        return Tencent.createInstance(MetaDataUtils.getString(activity, "QQ_APP_ID"), activity.getApplicationContext());
    }
}
