/*
 * Describes the parts of a SQLite query that Where and its subclasses supply, so a query can be
 * run from any of them.
 */
package com.quavivik.common.db;

/**
 * The parts of a SQLite query besides its table and columns: the where clause with its values as
 * parameters, grouping and order (each null when unused).
 */
public interface QueryCondition {
    String getSelection();

    String[] getSelectionArgs();

    String getGroupBy();

    String getHaving();

    String getOrderBy();
}
