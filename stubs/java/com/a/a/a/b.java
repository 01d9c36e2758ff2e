package com.a.a.a;

import android.os.Handler;

import com.badoo.mobile.util.WeakHandler;

/**
 * Stand-in: the obfuscated name under which the app's code uses Badoo's WeakHandler (see
 * com.badoo.mobile.util.WeakHandler in stubs/, which does the work).
 */
public class b extends WeakHandler {

    public b() {
        super();
    }

    public b(Handler.Callback callback) {
        super(callback);
    }
}
