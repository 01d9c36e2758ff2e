/*
 * Holds a group's key, title and items through getters only; FilterView reads the key to find a
 * preset and skips groups whose list is null or empty.
 */
package com.quavivik.hsview.filter.model;

import java.io.Serializable;
import java.util.List;

/**
 * A group of filter choices, e.g. key "tagLevel" with its levels.
 */
public class FilterData implements Serializable {

    private String key;
    private String title;
    private List<FilterItem> list;

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public List<FilterItem> getList() {
        return list;
    }
}
