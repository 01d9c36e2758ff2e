package com.quavivik.framework.app;

import android.content.Context;

import com.quavivik.framework.env.HJEnvironment;

/**
 * Another name for {@link AppRuntime} (the obfuscated one the barrage code uses).
 */
public final class g {

    private static final g INSTANCE = new g();

    public static g a() {
        return INSTANCE;
    }

    public Context h() {
        return AppRuntime.getInstance().getContext();
    }

    public HJEnvironment j() {
        return AppRuntime.getInstance().getEnvironment();
    }

    public String k() {
        return AppRuntime.getInstance().getUserAgent();
    }
}
