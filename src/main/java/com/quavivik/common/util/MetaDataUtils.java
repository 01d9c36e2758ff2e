/*
 * Looks up one manifest meta-data entry through the PackageManager and returns it as text.
 */
package com.quavivik.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads the application's meta-data from the manifest.
 */
public final class MetaDataUtils {

    private MetaDataUtils() {
    }

    /** The value of the meta-data entry, or null when there is none. */
    public static String getString(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no entries. A value may be a number or a
            // boolean, which String.valueOf turns into its text.
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
