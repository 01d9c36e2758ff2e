/*
 * encode, parse and toString all give the decimal text of a long, e.g. -42 as "-42".
 */
package com.quavivik.common.util;

/**
 * Turns ids and other values into the text form used in keys, queries and requests.
 */
public final class ValueCodec {

    private ValueCodec() {
    }

    public static String encode(long value) {
        return String.valueOf(value);
    }

    public static String parse(long value) {
        return String.valueOf(value);
    }

    public static String toString(long value) {
        return String.valueOf(value);
    }

    /**
     * A null object gives the text "null".
     */
    public static String valueOf(Object value) {
        return String.valueOf(value);
    }
}
