/*
 * Returns the package name of the given context.
 */
package com.quavivik.common.util;

import android.content.Context;

public final class PackageUtils {

    private PackageUtils() {
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
