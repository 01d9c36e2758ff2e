/*
 * Gathers the operator factories; equal returns the shared EqualOperator instance rather than a
 * new one.
 */
package com.quavivik.common.db.operator;

/**
 * The operators of query conditions.
 */
public final class Operators {

    private Operators() {
    }

    public static EqualOperator equal() {
        return EqualOperator.getInstance();
    }
}
