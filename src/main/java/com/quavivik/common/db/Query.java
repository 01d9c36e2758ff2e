/*
 * Builds a QueryCondition from an optional Where and an optional OrderBy, each setter returning
 * this for chaining.
 */
package com.quavivik.common.db;

/**
 * A query's where clause and order.
 */
public class Query implements QueryCondition {

    private Where<?> where;
    private OrderBy orderBy;

    /**
     * A second call replaces the earlier Where instead of combining with it.
     */
    public Query where(Where<?> where) {
        this.where = where;
        return this;
    }

    public Query orderBy(OrderBy orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    @Override
    public String getSelection() {
        // With no Where the selection and its args are both null.
        return where == null ? null : where.getSelection();
    }

    @Override
    public String[] getSelectionArgs() {
        return where == null ? null : where.getSelectionArgs();
    }

    @Override
    public String getGroupBy() {
        // Grouping and having are never set by this class, so both are always null.
        return null;
    }

    @Override
    public String getHaving() {
        return null;
    }

    @Override
    public String getOrderBy() {
        // Null when no order was set.
        return orderBy == null ? null : orderBy.toString();
    }
}
