/*
 * An int form of ObjectUtils.choose; both values are boxed on the way in and unboxed on return.
 */
package com.quavivik.hsutils;

public class ConditionUtils {

    public static int select(boolean condition, int whenTrue, int whenFalse) {
        return ObjectUtils.choose(condition, whenTrue, whenFalse);
    }
}
