/*
 * Read-only holder of one choice; FilterView matches its id against a preset and compares items by
 * identity, and both views show its title.
 */
package com.quavivik.hsview.filter.model;

import java.io.Serializable;

/**
 * One filter choice: its id is sent under the key of its group.
 */
public class FilterItem implements Serializable {

    private String id;
    private String title;
    private String key;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getKey() {
        return key;
    }
}
