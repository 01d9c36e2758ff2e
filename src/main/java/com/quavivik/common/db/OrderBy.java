/*
 * One column and a direction, turned by toString into an ORDER BY term.
 */
package com.quavivik.common.db;

/**
 * The order of a query's rows by one column.
 */
public class OrderBy {

    public enum Order {
        ASCEND, DESCEND
    }

    private final Order order;
    private final String column;

    public OrderBy(Order order, String column) {
        this.order = order;
        this.column = column;
    }

    @Override
    public String toString() {
        // OrderBy(DESCEND, "time") gives "time DESC"; any other order, null included, gives ASC.
        return column + (order == Order.DESCEND ? " DESC" : " ASC");
    }
}
