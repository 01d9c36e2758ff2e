/*
 * Parses longs without throwing.
 */
package com.quavivik.normandy;

/**
 * Number parsing of the app.
 */
public class NumberUtils {

    /** s read as a number in radix (e.g. 36 for "QV2018"); 0 when s is no such number. */
    public static long parseLong(String s, int radix) {
        // Every NumberFormatException becomes 0, whether from null, an empty string, an overflow
        // or a bad radix. So "ff" in radix 16 gives 255, while "zz" in radix 16 gives 0.
        try {
            return Long.parseLong(s, radix);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
