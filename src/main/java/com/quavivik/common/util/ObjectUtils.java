/*
 * Compares two objects that may be null, using the first one's equals.
 */
package com.quavivik.common.util;

/**
 * Object helpers.
 */
public class ObjectUtils {

    /** Whether both are null or equal. */
    public static boolean isEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
