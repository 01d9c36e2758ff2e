/*
 * Models a task as received and passed between screens: descriptive fields (title, image, digest,
 * tags, level and type labels, creator), counters, rating numbers, the sections with their
 * subtasks, and the user's progress and current place. Most fields are read-only once loaded. The
 * setters for subscription, rating, completion and the current section and subtask let code change
 * a loaded task in place. LessonMenuActivity sends a Task as a Serializable extra, so every nested
 * type is Serializable too.
 */
package com.quavivik.hstask.api.model;

import java.io.Serializable;
import java.util.List;

/**
 * A task (a course) as the task API answers it. sections come only with expand=sections.
 */
public class Task implements Serializable {

    private String id;
    private String title;
    private String imageUrl;
    private String digest;
    /**
     * Compared with LessonMenuActivity.VIDEO_TASK to choose between the video and card layouts.
     */
    private String templateType;
    private TaskCreator taskCreator;
    /**
     * Integer rather than int, so a bound that was never set stays null rather than 0; callers
     * must check it before unboxing.
     */
    private Integer lexileIndexFrom;
    private Integer lexileIndexTo;
    private List<Tag> tags;
    private int subscribeCount;
    private boolean subscribed;
    private float star;
    private float starCount;
    private long ratingTimes;
    /**
     * Null unless the request asked for sections; read it through getTaskSections.
     */
    private List<TaskSection> sections;
    private Label level;
    private Label type;
    private int sectionCount;
    private int subtaskCount;
    /**
     * complete and total drive isCompleted, which needs total above 0 and complete at least equal
     * to total: 5 of 5 is completed, 0 of 0 is not.
     */
    private int complete;
    private int total;
    private TaskSection currentSection;
    /**
     * Typed SubTask<Object> like the subtasks in TaskSection, so a subtask from either can be
     * assigned here.
     */
    private SubTask<Object> currentSubtask;

    /** A label of the task; type is the kind of label ("kind", "level", "type"). */
    public static class Tag implements Serializable {
        private String type;
        private String id;
        private String title;

        public String getType() {
            return type;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }

    /** The task's level or type as shown: its title (and the type's icon). */
    public static class Label implements Serializable {
        private String title;
        private String icon;

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }
    }

    /**
     * Named getID, as in TaskSection, while Tag, SubTask and TaskCreator use getId.
     */
    public String getID() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDigest() {
        return digest;
    }

    public String getTemplateType() {
        return templateType;
    }

    public TaskCreator getTaskCreator() {
        return taskCreator;
    }

    public Integer getLexileIndexFrom() {
        return lexileIndexFrom;
    }

    public Integer getLexileIndexTo() {
        return lexileIndexTo;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public int getSubscribeCount() {
        return subscribeCount;
    }

    public void setSubscribeCount(int subscribeCount) {
        this.subscribeCount = subscribeCount;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public float getStar() {
        return star;
    }

    public void setStar(float star) {
        this.star = star;
    }

    public float getStarCount() {
        return starCount;
    }

    public void setStarCount(float starCount) {
        this.starCount = starCount;
    }

    public long getRatingTimes() {
        return ratingTimes;
    }

    public void setRatingTimes(long ratingTimes) {
        this.ratingTimes = ratingTimes;
    }

    public List<TaskSection> getTaskSections() {
        return sections;
    }

    public Label getLevel() {
        return level;
    }

    public Label getType() {
        return type;
    }

    public int getSectionCount() {
        return sectionCount;
    }

    public int getSubtaskCount() {
        return subtaskCount;
    }

    /** How many of the task's subtasks the user has completed, of getTotal(). */
    public int getComplete() {
        return complete;
    }

    public void setComplete(int complete) {
        this.complete = complete;
    }

    public int getTotal() {
        return total;
    }

    /** Where the user reads: the section and subtask (only its id) the server last recorded. */
    public TaskSection getCurrentSection() {
        return currentSection;
    }

    public void setCurrentSection(TaskSection currentSection) {
        this.currentSection = currentSection;
    }

    public SubTask<Object> getCurrentSubtask() {
        return currentSubtask;
    }

    public void setCurrentSubtask(SubTask<Object> currentSubtask) {
        this.currentSubtask = currentSubtask;
    }
}
