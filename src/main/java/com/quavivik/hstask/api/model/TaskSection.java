package com.quavivik.hstask.api.model;

import java.io.Serializable;
import java.util.List;

/**
 * A section (unit) of a task; subtasks come with expand=sections.subtasks and from the subtasks
 * list.
 */
public class TaskSection implements Serializable {

    private String id;
    private String title;
    private List<SubTask<Object>> subtasks;

    public String getID() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<SubTask<Object>> getSubtasks() {
        return subtasks;
    }
}
