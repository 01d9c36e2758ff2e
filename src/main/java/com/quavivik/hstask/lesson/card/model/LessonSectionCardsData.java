/*
 * Holds a section's id and title with its card groups. id and title have setters so a loaded
 * section can be relabelled, and groups stays null when never set.
 */
package com.quavivik.hstask.lesson.card.model;

import java.io.Serializable;
import java.util.List;

/**
 * A section with its cards (groups).
 */
public class LessonSectionCardsData implements Serializable {

    private String id;
    private String title;
    private List<LessonCardData> groups;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<LessonCardData> getGroups() {
        return groups;
    }
}
