/*
 * A plain data holder: every field is private, with a getter and no setter or constructor, so an
 * instance carries whatever filled its fields when it was read. Each nested class groups one part
 * of the server object (task, section, type, audio, media). ListeningSubtaskV2DetailResult reuses
 * Task as it is and extends CmsData, so a change to either class changes the detail answer too.
 */
package com.quavivik.hssubtask.listening.model;

import java.util.List;

/**
 * A listening subtask as the server sends it (the fields read here): its task, section, type,
 * audio (cmsData) and media files (cmsMedia).
 */
public class ListeningSubtaskV2 {

    private String id;
    private String title;
    private Task task;
    private Section section;
    private Type type;
    private CmsData cmsData;
    /**
     * One entry per media file; of each entry only its size is read, through CmsMedia.getSize.
     */
    private List<CmsMedia> cmsMedia;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Task getTask() {
        return task;
    }

    public Section getSection() {
        return section;
    }

    public Type getType() {
        return type;
    }

    public CmsData getCmsData() {
        return cmsData;
    }

    public List<CmsMedia> getCmsMedia() {
        return cmsMedia;
    }

    public static class Task {
        /**
         * The getter for this field is getID, not getId as in Section and the outer class, so code
         * that matches getters by name sees a different property name here.
         */
        private String id;
        private String title;
        private String imageUrl;

        /** Kotlin callers read it as id. */
        public String getID() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }

    public static class Section {
        private String id;

        public String getId() {
            return id;
        }
    }

    public static class Type {
        private String template;

        public String getTemplate() {
            return template;
        }
    }

    public static class CmsData {
        /**
         * Inherited by ListeningSubtaskV2DetailResult.CmsData, so the detail answer exposes the
         * same audio URL and duration getters.
         */
        private String audioUrl;
        private int duration;

        public String getAudioUrl() {
            return audioUrl;
        }

        public int getDuration() {
            return duration;
        }
    }

    public static class CmsMedia {
        private int size;

        public int getSize() {
            return size;
        }
    }
}
