/*
 * Describes a teacher as read from the API: id, name, portrait image and an Introduction holding
 * the signature text.
 */
package com.quavivik.hstask.api.model;

import java.io.Serializable;

/**
 * A teacher (the creator of tasks).
 */
public class TaskCreator implements Serializable {

    private String id;
    private String name;
    private String imageUrl;
    /**
     * A nested object, so the signature is reached as getIntroduction().getSignature(); the
     * introduction is null when never set.
     */
    private Introduction introduction;

    public static class Introduction implements Serializable {
        private String signature;

        public String getSignature() {
            return signature;
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Introduction getIntroduction() {
        return introduction;
    }
}
