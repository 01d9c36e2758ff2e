/*
 * An immutable message for the message box. The constructor stamps time with the current clock in
 * milliseconds since the epoch, so time marks when the object was created.
 */
package com.quavivik.msgbox.domain;

/**
 * A message of the local message box: whose it is, its title, content and link, and when it came.
 */
public class Message {

    public final String userId;
    public final String title;
    public final String content;
    public final String link;
    public final long time;

    public Message(String userId, String title, String content, String link) {
        this.userId = userId;
        this.title = title;
        this.content = content;
        this.link = link;
        this.time = System.currentTimeMillis();
    }
}
