/*
 * Holds paths shared by the resource code, all under the app's private files directory.
 */
package com.quavivik.doraemon.model;

import android.content.Context;

import java.io.File;

public final class DoraemonConstants {

    private DoraemonConstants() {
    }

    /** Where downloaded resources are kept, ending with a separator. */
    public static String getOfflineFilePath(Context context) {
        // Callers add a type folder directly after it, with no separator of their own.
        return context.getFilesDir().getAbsolutePath() + File.separator + "doraemon" + File.separator;
    }
}
