/*
 * A serializable message with getters only. MailActivity shows only its title and content, and the
 * badge follows MessageListResult's count rather than isRead.
 */
package com.quavivik.normandy.app.message;

import java.io.Serializable;

/**
 * One message to the user.
 */
public class Message implements Serializable {

    private String id;
    private String title;
    private String content;
    private boolean read;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public boolean isRead() {
        return read;
    }
}
