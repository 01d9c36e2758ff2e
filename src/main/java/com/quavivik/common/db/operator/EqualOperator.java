/*
 * Keeps a single shared "=" operator, made by a private constructor, which Selection.add takes as
 * its comparison type.
 */
package com.quavivik.common.db.operator;

import com.quavivik.common.db.condition.Operator;

/**
 * The "=" of a query condition.
 */
public final class EqualOperator extends Operator {

    /**
     * Built once when the class loads; getInstance always returns this object.
     */
    private static final EqualOperator INSTANCE = new EqualOperator();

    private EqualOperator() {
        super("=", 1);
    }

    public static EqualOperator getInstance() {
        return INSTANCE;
    }
}
