package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Bugly's crash report (served, but its init uploads to its maker's servers, which
 * no run or test may reach): it logs and sends nothing.
 */
public class CrashReport {

    public static void initCrashReport(Context context) {
        Log.i("CrashReport", "init");
    }

    public static void setIsDevelopmentDevice(Context context, boolean isDevelopmentDevice) {
        Log.i("CrashReport", "development device " + isDevelopmentDevice);
    }
}
