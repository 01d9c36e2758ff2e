/*
 * Reads the app's own PackageInfo from the PackageManager; getVersionName and DisplayHelper build
 * on it.
 */
package com.quavivik.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Facts about the installed app.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /**
     * Package-private so DisplayHelper can share it. Flags 0 asks for no extra details, and a
     * NameNotFoundException gives null.
     */
    static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The app's versionName, or "" when unknown. */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A missing PackageInfo and a null versionName both give "".
        return info == null || info.versionName == null ? "" : info.versionName;
    }
}
