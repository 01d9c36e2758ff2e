/*
 * Finds the name of the process the code runs in and tells whether a name is the main process's.
 */
package com.quavivik.hsutils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

/**
 * The process the code runs in. The app's main process is named after its package; its other
 * processes (":push" and the like) carry a suffix.
 */
public class ProcessUtils {

    public static String getProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The running process list can be null, so it is checked before the loop and fetched again
        // for the loop itself.
        if (manager != null && manager.getRunningAppProcesses() != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                // Matched by the pid from Process.myPid; when no entry matches, or there is no
                // manager, the result is null.
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    public static boolean isMainProcess(Context context, String processName) {
        // A null name, such as getProcessName can return, counts as not the main process.
        return processName != null && processName.equals(context.getPackageName());
    }
}
