package com.quavivik.hssubtask.news.model;

/**
 * A news subtask as the server sends it (the fields read here).
 */
public class NewsSubTask {

    private String id;

    public String getId() {
        return id;
    }
}
