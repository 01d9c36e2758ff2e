/*
 * One shared instance holding the provider set last. getProvider returns it as is, which is null
 * before any is set, so callers must check it before calling onShare.
 */
package com.quavivik.hsibusiness.share;

import android.app.Activity;

import com.quavivik.browser.model.ShareInfo;

/**
 * Holds the app's provider of sharing for the business modules; the app hands it in at start.
 */
public class ShareProxy {

    public static final ShareProxy INSTANCE = new ShareProxy();

    /** What the app provides: sharing what a page (or its screenshot) offers. */
    public interface Provider {
        void onShare(Activity activity, ShareInfo info, String callbackId);
    }

    private Provider provider;

    public void setProvider(Provider provider) {
        this.provider = provider;
    }

    public Provider getProvider() {
        return provider;
    }
}
