package com.quavivik.normandy.di;

import com.quavivik.hsibusiness.share.ShareProxy;

/**
 * Provides the app's sharing to the business modules.
 */
public class ShareModule {

    public ShareProxy.Provider provideShare() {
        return new ShareProxy.Provider() {
        };
    }
}
