/*
 * Pairs a SQL comparison with the placeholder text for its values. One int field holds both the
 * number of placeholders and the choice between a single value and a list.
 */
package com.quavivik.common.db.condition;

/**
 * The comparison of a query condition with its parameter placeholders: "= ?", "<> ?", "< ?" or
 * "IN (?,?,...)".
 */
public class Operator {

    private final String sql;
    /**
     * Positive for a single "?" operator. For IN it holds minus the number of values, so the sign
     * tells getPlaceholders which form to write.
     */
    private final int count;

    /**
     * Protected so that only the factories here and subclasses such as EqualOperator create
     * operators.
     */
    protected Operator(String sql, int count) {
        this.sql = sql;
        this.count = count;
    }

    /**
     * Returns a new instance on each call; EqualOperator is the shared "=" that Selection.add
     * requires.
     */
    public static Operator equal() {
        return new Operator("=", 1);
    }

    public static Operator notEqual() {
        return new Operator("<>", 1);
    }

    public static Operator lessThan() {
        return new Operator("<", 1);
    }

    /** IN with one placeholder for each of count values. */
    public static Operator in(int count) {
        // Stores -count, so in(3) keeps -3.
        return new Operator("IN", -count);
    }

    public String getSql() {
        return sql;
    }

    /** "?" for a single value, "(?,?)" for a list. */
    public String getPlaceholders() {
        // Any positive count gives one "?", whatever its value.
        if (count > 0) {
            return "?";
        }
        StringBuilder builder = new StringBuilder("(");
        // Runs -count times: for -3 it writes "?", ",?" and ",?", giving "(?,?,?)". A count of 0,
        // from in(0), writes "()".
        for (int i = 0; i < -count; i++) {
            builder.append(i == 0 ? "?" : ",?");
        }
        return builder.append(')').toString();
    }
}
