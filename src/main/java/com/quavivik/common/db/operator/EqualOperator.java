package com.quavivik.common.db.operator;

/**
 * The "=" of a query condition.
 */
public final class EqualOperator {

    private static final EqualOperator INSTANCE = new EqualOperator();

    private EqualOperator() {
    }

    public static EqualOperator getInstance() {
        return INSTANCE;
    }

    public String getSql() {
        return "=";
    }
}
