/*
 * Builds a where clause of equality conditions joined by AND, on top of Where's clause text and
 * argument list.
 */
package com.quavivik.common.db;

import com.quavivik.common.db.operator.EqualOperator;

/**
 * The conditions of a query, joined by AND: a {@link Where} clause with its values as parameters.
 */
public class Selection extends Where<Object> {

    /**
     * For example, add("a", eq, 1).add("b", eq, 2) gives "a = ? AND b = ?" with args ["1", "2"].
     */
    public Selection add(String column, EqualOperator operator, Object value) {
        // Writes AND only once the clause has text, so the first condition gets no leading " AND
        // ".
        if (selection.length() > 0) {
            and();
        }
        append(column, operator, value);
        return this;
    }

    public String getWhere() {
        return getSelection();
    }

    public String[] getArgs() {
        return getSelectionArgs();
    }
}
