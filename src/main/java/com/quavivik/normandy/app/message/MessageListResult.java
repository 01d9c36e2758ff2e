package com.quavivik.normandy.app.message;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

import java.util.List;

/**
 * The user's messages, newest first, and how many of them are unread.
 */
public class MessageListResult extends BaseRequestData {

    private List<Message> datas;
    private int unreadCount;

    public List<Message> getDatas() {
        return datas;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
