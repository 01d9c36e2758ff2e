/*
 * A single shared instance, made eagerly, that logs each state change and forwards it to whichever
 * listener DoraemonSDK holds at call time.
 */
package com.quavivik.doraemon;

import com.quavivik.common.util.Logger;
import com.quavivik.doraemon.model.HJKitResource;

import java.util.HashMap;

/**
 * Hands a resource's state changes to the state listener set on DoraemonSDK; a forced update also
 * hands it the online URL (info "force_update_url").
 */
public final class DoraemonStatusHelper {

    private static final DoraemonStatusHelper INSTANCE = new DoraemonStatusHelper();

    public static DoraemonStatusHelper getInstance() {
        return INSTANCE;
    }

    public void onStateChanged(HJKitResource resource, int status) {
        // Passes an empty info map, so no forced-update URL is ever sent from here.
        onStateChanged(resource, status, new HashMap<String, Object>());
    }

    public void onStateChanged(HJKitResource resource, int status, HashMap<String, Object> info) {
        Logger.info("Doraemon: " + (resource == null ? null : resource.getOriginalName()) + " state " + status + " " + info);
        DoraemonSDK.OnDoraemonStateListener listener = DoraemonSDK.getInstance().getOnDoraemonStateListener();
        // Without a listener, the change is only logged.
        if (listener == null) {
            return;
        }
        listener.onStateChanged(resource, status);
        // The state goes first, then the URL. Any non-null value is turned into text with
        // String.valueOf. info must not be null.
        if (info.get("force_update_url") != null) {
            listener.forceUpdateOnlineUrl(String.valueOf(info.get("force_update_url")));
        }
    }
}
