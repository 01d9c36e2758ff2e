/*
 * Holds one card row of a section: a study subtask, exercise subtasks, a cover, a title, an update
 * time and a row type. The title and row type have setters, so they can be changed for each row
 * the card list builds.
 */
package com.quavivik.hstask.lesson.card.model;

import com.quavivik.hstask.api.model.SubTask;

import java.io.Serializable;
import java.util.List;

/**
 * A card (group) of a section: its study subtask and its exercises, with its cover, title and
 * update time. type is the card's row kind in the card list (0 card, 1 exercise row, 2 and 3
 * titles).
 */
public class LessonCardData implements Serializable, Cloneable {

    private String subtask_id;
    private String title;
    private String imageUrl;
    private String updated_at;
    private int type;
    private SubTask<Object> study;
    private List<SubTask<Object>> exercises;

    public String getSubtask_id() {
        return subtask_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public SubTask<Object> getStudy() {
        return study;
    }

    public List<SubTask<Object>> getExercises() {
        return exercises;
    }

    @Override
    public LessonCardData clone() {
        try {
            return (LessonCardData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
