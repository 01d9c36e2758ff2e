/*
 * Builds readable device, system and app-version strings from Build fields and the app's
 * PackageInfo, giving "" for version values that cannot be read.
 */
package com.quavivik.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

/**
 * Device and app descriptions shown to people (feedback, about).
 */
public final class DisplayHelper {

    private DisplayHelper() {
    }

    public static String getDeviceName() {
        // Joins the manufacturer and model with a single space.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getSystemVersion() {
        return "Android " + Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")";
    }

    public static String getVersionCode(Context context) {
        PackageInfo info = AppUtils.getPackageInfo(context);
        // versionCode is an int, turned into text here; a missing PackageInfo gives "".
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    public static String getVersionName(Context context) {
        return AppUtils.getVersionName(context);
    }
}
