/*
 * Adds setWhere, which stores a WhereClause as the selection and keeps the QueryParams type for
 * chaining.
 */
package com.quavivik.common.db;

/**
 * Another name for {@link QueryOptions}.
 */
public class QueryParams extends QueryOptions {

    public QueryParams setWhere(WhereClause where) {
        setSelection(where);
        return this;
    }
}
