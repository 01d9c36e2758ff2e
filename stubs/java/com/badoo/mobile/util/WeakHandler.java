package com.badoo.mobile.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Badoo's android-weak-handler (com.badoo.mobile.util.WeakHandler), which no
 * registry serves here. A Handler on the main looper under the member names the app's code
 * calls: a(Runnable) = post, b(Runnable, long) = postDelayed, b(int) = removeMessages,
 * a(int, long) = sendEmptyMessageDelayed.
 */
public class WeakHandler {

    private final Handler handler;

    public WeakHandler() {
        this(null);
    }

    public WeakHandler(Handler.Callback callback) {
        // Always uses the main looper here, unlike the library's WeakHandler, which uses the
        // constructing thread's looper.
        handler = new Handler(Looper.getMainLooper(), callback);
    }

    public final boolean a(Runnable runnable) {
        return handler.post(runnable);
    }

    public final boolean b(Runnable runnable, long delayMillis) {
        return handler.postDelayed(runnable, delayMillis);
    }

    public final void b(int what) {
        handler.removeMessages(what);
    }

    public final boolean a(int what, long delayMillis) {
        return handler.sendEmptyMessageDelayed(what, delayMillis);
    }
}
