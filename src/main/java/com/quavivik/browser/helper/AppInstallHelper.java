/*
 * Tells whether a package is installed by asking the PackageManager for its info.
 */
package com.quavivik.browser.helper;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether an app is installed.
 */
public final class AppInstallHelper {

    private AppInstallHelper() {
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        // A null context or null name gives false without asking the PackageManager.
        if (context == null || packageName == null) {
            return false;
        }
        try {
            // Flags 0 ask for no extra info; the call throws NameNotFoundException when the
            // package is absent.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
