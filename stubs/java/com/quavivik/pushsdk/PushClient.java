package com.quavivik.pushsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the push SDK's client (a server that commands devices, not rebuilt): it logs the
 * user the device would be bound to and receives nothing.
 */
public class PushClient {

    public static PushConfig getDefaultConfig() {
        return new PushConfig();
    }

    public static void bindUser(Context context, String user) {
        Log.i("PushClient", "bindUser " + user);
    }
}
