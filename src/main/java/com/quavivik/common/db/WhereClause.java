/*
 * Narrows Selection.add to return a WhereClause, so chained calls keep the type that
 * QueryParams.setWhere expects.
 */
package com.quavivik.common.db;

import com.quavivik.common.db.operator.EqualOperator;

/**
 * Another name for {@link Selection}.
 */
public class WhereClause extends Selection {

    @Override
    public WhereClause add(String column, EqualOperator operator, Object value) {
        super.add(column, operator, value);
        return this;
    }
}
