package com.quavivik.browser;

import android.app.Activity;

/**
 * Another name for {@link ShareProxy}: the app's share module, which shares what a page or its
 * screenshot offers.
 */
public class ShareCallbackManager {

    private static final ShareCallbackManager INSTANCE = new ShareCallbackManager();

    public static ShareCallbackManager getInstance() {
        return INSTANCE;
    }

    public com.quavivik.hsibusiness.share.ShareProxy.Provider getShareCallback(Activity activity) {
        return ShareProxy.getInstance().getShareHandler(activity);
    }
}
