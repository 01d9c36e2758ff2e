package com.quavivik.common.util;

/**
 * Another name for {@link Logger} (the obfuscated one the barrage code uses).
 */
public final class o {

    private o() {
    }

    public static void a(String msg) {
        Logger.log(msg);
    }
}
