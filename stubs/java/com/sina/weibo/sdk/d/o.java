package com.sina.weibo.sdk.d;

import java.util.UUID;

/**
 * Stand-in for the Weibo SDK's utility (not served), under the obfuscated name the code uses:
 * a() gives a new unique id.
 */
public final class o {

    private o() {
    }

    public static String a() {
        return UUID.randomUUID().toString();
    }
}
