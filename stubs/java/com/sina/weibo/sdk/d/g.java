package com.sina.weibo.sdk.d;

import android.util.Log;

/**
 * Stand-in for the Weibo SDK's log utility (the SDK is not served), under the obfuscated name
 * the code uses: a() turns logging on, e(tag, msg) logs an error line while it is on.
 */
public class g {

    private static boolean enabled;

    public static void a() {
        enabled = true;
    }

    public static void e(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }
}
