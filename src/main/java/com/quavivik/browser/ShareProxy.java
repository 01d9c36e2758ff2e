package com.quavivik.browser;

import android.content.Context;

/**
 * The app's share module as the browser's share handlers reach it: the provider the app
 * registered with {@link com.quavivik.hsibusiness.share.ShareProxy} at start (null before).
 */
public class ShareProxy {

    private static final ShareProxy INSTANCE = new ShareProxy();

    public static ShareProxy getInstance() {
        return INSTANCE;
    }

    public com.quavivik.hsibusiness.share.ShareProxy.Provider getShareHandler(Context context) {
        return com.quavivik.hsibusiness.share.ShareProxy.INSTANCE.getProvider();
    }
}
