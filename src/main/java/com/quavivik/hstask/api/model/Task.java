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
    private String templateType;
    private TaskCreator taskCreator;
    private Integer lexileIndexFrom;
    private Integer lexileIndexTo;
    private List<Tag> tags;
    private int subscribeCount;
    private boolean subscribed;
    private float star;
    private float starCount;
    private long ratingTimes;
    private List<TaskSection> sections;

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
}
