/*
 * Turns an update model into the two parameters package_name and package_version and hands them to
 * BITracker under the given event name.
 */
package com.quavivik.doraemon.util;

import android.content.Context;

import com.quavivik.doraemon.model.HJResourceUpdateModel;
import com.quavivik.framework.bi.BITracker;

import java.util.HashMap;

public final class BIUtil {

    private BIUtil() {
    }

    /** Records the event with the update's package name and version. */
    public static void upload(Context context, String event, HJResourceUpdateModel model) {
        // model must not be null; a null name or version goes into the map as a null value.
        HashMap<String, String> params = new HashMap<>();
        params.put("package_name", model.getName());
        params.put("package_version", model.getVersion());
        BITracker.getInstance().trackEvent(context, event, params);
    }
}
