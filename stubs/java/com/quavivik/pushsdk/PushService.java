package com.quavivik.pushsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the push SDK's service (a server that commands devices, not rebuilt): init opens
 * its configuration resource, logs, and connects to nothing.
 */
public class PushService {

    public void init(Context context, PushConfig config, int configRes) {
        try {
            context.getResources().openRawResource(configRes).close();
            Log.i("PushService", "init");
        } catch (Exception e) {
            Log.w("PushService", "no push configuration: " + e);
        }
    }
}
