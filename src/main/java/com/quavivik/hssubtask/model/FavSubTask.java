package com.quavivik.hssubtask.model;

import java.io.Serializable;

/**
 * A subtask the user keeps among the favourites.
 */
public class FavSubTask implements Serializable {

    private String taskId;
    private String subtaskId;
    private String title;
    private String taskTitle;
    private String type;

    public String getTaskId() {
        return taskId;
    }

    public String getSubtaskId() {
        return subtaskId;
    }

    public String getTitle() {
        return title;
    }

    public String getTaskTitle() {
        return taskTitle;
    }

    /** The code of the subtask's type, which names the screen that opens it. */
    public String getType() {
        return type;
    }
}
