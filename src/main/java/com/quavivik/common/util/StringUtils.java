/*
 * Checks text for null or zero length, and joins parts through String.join, which writes a null
 * part as "null".
 */
package com.quavivik.common.util;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static String join(String delimiter, String... parts) {
        return String.join(delimiter, parts);
    }
}
