package com.quavivik.hstask.api.model;

import java.io.Serializable;

/**
 * A subtask (one lesson of a section); T is the kind of its courseware.
 */
public class SubTask<T> implements Serializable {

    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
