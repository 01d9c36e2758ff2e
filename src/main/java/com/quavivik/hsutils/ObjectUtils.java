/*
 * Both values are evaluated by the caller before the call, unlike the ?: operator, which evaluates
 * only the chosen side.
 */
package com.quavivik.hsutils;

/**
 * One of two values by a condition. choose, ternary and ConditionUtils.select are other names for it.
 */
public class ObjectUtils {

    public static <T> T choose(boolean condition, T whenTrue, T whenFalse) {
        return condition ? whenTrue : whenFalse;
    }
}
