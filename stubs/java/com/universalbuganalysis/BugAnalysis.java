package com.universalbuganalysis;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the bug-analysis SDK (it reports to its maker's service, which no run may reach):
 * init only logs.
 */
public class BugAnalysis {

    public static void init(Application app) {
        Log.i("BugAnalysis", "init");
    }
}
