/*
 * Holds one tab of a task's card screen, read-only once loaded: its position and the link it
 * opens.
 */
package com.quavivik.hstask.api.model;

import java.io.Serializable;

/**
 * A tab of a task's card screen: its place (index) and the link it opens.
 */
public class TaskCardTab implements Serializable {

    private int index;
    private String linkUrl;

    public int getIndex() {
        return index;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
