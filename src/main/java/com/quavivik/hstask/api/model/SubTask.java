/*
 * Carries one subtask as the task API returns it: id, title, image, its Type (code, template,
 * title), the raw status number and, for courseware subtasks, the Courseware that identifies its
 * OCS lesson. getStatus turns the stored number into a SubTaskStatus. Serializable lets subtasks
 * travel inside a Task sent as a screen's extra.
 */
package com.quavivik.hstask.api.model;

import java.io.Serializable;

/**
 * A subtask (one lesson of a section); T is the kind of its courseware.
 */
public class SubTask<T> implements Serializable {

    private String id;
    private String title;
    private String imageUrl;
    private Type type;
    /**
     * Kept as the server's number and read through getStatus.
     */
    private int status;
    private Courseware courseware;

    /** The kind of a subtask: code and template (e.g. "extensive_listening") and its title. */
    public static class Type implements Serializable {
        private String code;
        private String template;
        private String title;

        public String getCode() {
            return code;
        }

        public String getTemplate() {
            return template;
        }

        public String getTitle() {
            return title;
        }
    }

    /** The OCS lesson of a courseware subtask: its id, and the user's sign and tenant to fetch it with. */
    public static class Courseware implements Serializable {
        private String id;
        private String userSign;
        private String tenantId;

        public String getId() {
            return id;
        }

        public String getUserSign() {
            return userSign;
        }

        public String getTenantId() {
            return tenantId;
        }
    }

    /** The user's progress in a subtask, as the server counts it ("status"). */
    public enum SubTaskStatus {
        /**
         * The number beside each constant is what the server sends as status.
         */
        NOT_COMPLETE(0), COMPLETE(1);

        private final int value;

        SubTaskStatus(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Type getType() {
        return type;
    }

    /**
     * Only a status equal to COMPLETE's value, 1, gives COMPLETE; every other number, such as 0, 2
     * or -1, gives NOT_COMPLETE.
     */
    public SubTaskStatus getStatus() {
        return status == SubTaskStatus.COMPLETE.value() ? SubTaskStatus.COMPLETE : SubTaskStatus.NOT_COMPLETE;
    }

    /**
     * Takes the raw number, e.g. SubTaskStatus.COMPLETE.value(), not the enum.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public Courseware getCourseware() {
        return courseware;
    }
}
