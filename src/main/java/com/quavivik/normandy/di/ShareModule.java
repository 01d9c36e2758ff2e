/*
 * Builds a ShareProxy.Provider whose onShare copies a ShareInfo into a ShareModel and opens
 * ShareManager's share panel for the given activity.
 */
package com.quavivik.normandy.di;

import android.app.Activity;

import com.quavivik.browser.model.ShareInfo;
import com.quavivik.hsibusiness.share.ShareProxy;
import com.quavivik.share.ShareManager;
import com.quavivik.share.model.ShareModel;

/**
 * Provides the app's sharing to the business modules: what they offer opens ShareManager's panel.
 */
public class ShareModule {

    public ShareProxy.Provider provideShare() {
        // Each call returns a new anonymous provider, which keeps no state.
        return new ShareProxy.Provider() {
            @Override
            public void onShare(Activity activity, ShareInfo info, String callbackId) {
                ShareModel model = new ShareModel();
                model.shareTitle = info.getTitle();
                model.description = info.getDescription();
                model.link = info.getLink();
                model.imageUrl = info.getImageUrl();
                // The info's extra data travels in mTag, and its title is used both as the share
                // title and as the panel's own argument.
                model.mTag = info.getExtraData();
                ShareManager.getInstance(activity).shareWithPanel(activity, model, info.getTitle());
            }
        };
    }
}
