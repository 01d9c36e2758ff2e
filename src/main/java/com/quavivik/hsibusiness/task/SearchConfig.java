/*
 * Immutable holder of one hint string, handed out through TaskCallback<SearchConfig>.
 */
package com.quavivik.hsibusiness.task;

/**
 * The search box's configuration: the hint it shows.
 */
public class SearchConfig {

    private final String hint;

    public SearchConfig(String hint) {
        this.hint = hint;
    }

    public String getHint() {
        return hint;
    }
}
