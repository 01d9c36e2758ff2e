/*
 * The data a page sends to add a message; the caller adds the user id and toMessage turns it into
 * a Message.
 */
package com.quavivik.browser.model;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.msgbox.domain.Message;

/**
 * A system message a page adds to the signed-in user's message box: title, content and an
 * optional link.
 */
public class AddMessageData extends BaseJSModelData {

    private String title;
    private String content;
    private String link;
    /**
     * Transient, so serialization skips it; only setUserID sets it.
     */
    private transient String userID;

    /**
     * Returns this, so the call can be chained straight into toMessage.
     */
    public AddMessageData setUserID(String userID) {
        this.userID = userID;
        return this;
    }

    public Message toMessage() {
        return new Message(userID, title, content, link);
    }
}
