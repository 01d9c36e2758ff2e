package com.quavivik.common.db;

import com.quavivik.common.db.operator.EqualOperator;

import java.util.ArrayList;
import java.util.List;

/**
 * The conditions of a query, joined by AND: a SQL where clause with its values as parameters.
 */
public class Selection {

    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    public Selection add(String column, EqualOperator operator, Object value) {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append(column).append(' ').append(operator.getSql()).append(" ?");
        args.add(String.valueOf(value));
        return this;
    }

    public String getWhere() {
        return where.length() == 0 ? null : where.toString();
    }

    public String[] getArgs() {
        return args.toArray(new String[0]);
    }
}
