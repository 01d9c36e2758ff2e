package com.quavivik.ads;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the ads SDK (an ad service, not rebuilt): init only logs; it shows no ads.
 */
public class AdsManager {

    private static final AdsManager INSTANCE = new AdsManager();

    public static AdsManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        Log.i("AdsManager", "init");
    }
}
