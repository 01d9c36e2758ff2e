/*
 * Tests whether an array holds any non-null element.
 */
package com.quavivik.common.util;

/**
 * Helpers for arrays.
 */
public final class ArrayUtils {

    private ArrayUtils() {
    }

    /** True for a null or empty array, or one that holds only nulls. */
    public static boolean allNull(Object[] array) {
        if (array != null) {
            for (Object item : array) {
                if (item != null) {
                    return false;
                }
            }
        }
        // Reached for a null array, an empty one, or after every element was found null.
        return true;
    }
}
