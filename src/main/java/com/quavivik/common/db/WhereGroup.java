/*
 * Extends Where with group, which wraps another clause in brackets and takes over its arguments.
 * The overrides only narrow the return type, so group can follow append, and() or or() in one
 * chain.
 */
package com.quavivik.common.db;

import com.quavivik.common.db.condition.Operator;

/**
 * A where clause that also takes whole clauses in brackets: group(a).and().group(b) gives
 * "(a) AND (b)".
 */
public class WhereGroup extends Where<Object> {

    public WhereGroup group(Where<?> where) {
        // Adds the inner clause's args after the ones already here, in the order its text lands,
        // so placeholders and arguments stay aligned. For example, "y = ?" with ["2"], then and(),
        // then a group of "x = ?" with ["1"], gives "y = ? AND (x = ?)" with ["2", "1"].
        selection.append('(').append(where.getSelection()).append(')');
        args.addAll(where.args);
        return this;
    }

    @Override
    public WhereGroup append(String column, Operator operator, Object value) {
        super.append(column, operator, value);
        return this;
    }

    @Override
    public WhereGroup and() {
        super.and();
        return this;
    }

    @Override
    public WhereGroup or() {
        super.or();
        return this;
    }
}
