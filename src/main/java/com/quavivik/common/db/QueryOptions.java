/*
 * Holds the selection a query runs with, starting from an empty Selection; setSelection returns
 * the options for chaining.
 */
package com.quavivik.common.db;

/**
 * What a query asks for: its selection (all rows when none).
 */
public class QueryOptions {

    /**
     * Starts as an empty Selection, so getSelection gives a usable object until another one is
     * set.
     */
    private Selection selection = new Selection();

    public QueryOptions setSelection(Selection selection) {
        this.selection = selection;
        return this;
    }

    public Selection getSelection() {
        return selection;
    }
}
