/*
 * Tracks whether the signed-in user has unread messages and tells listeners. The singleton
 * registers itself as an account observer when it is first made, so login and logout both trigger
 * refresh. refresh, addListener and markAllRead all end in notifyUnread, which calls every
 * listener with the same flag. getMessages is shared by refresh and MailActivity, and MailActivity
 * calls markAllRead after showing the list.
 */
package com.quavivik.normandy.app.message;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;
import com.quavivik.hsibusiness.account.AccountHammer;
import com.quavivik.hsibusiness.account.AccountObserver;
import com.quavivik.hsibusiness.account.UserInfo;
import com.quavivik.hsinterface.common.request.HSAPIPostRequest;
import com.quavivik.hsinterface.http.HSAPICallback;
import com.quavivik.hsinterface.http.HSAPIClient;
import com.quavivik.hsinterface.http.HSAPIGetRequest;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The user's messages on the server, and whether some are unread: listeners hear it when one is
 * added, when the account changes, and when the messages are read.
 */
public class MessageHelper implements AccountObserver {

    static final String API_ME_MESSAGES = "/api/v1/me/messages";
    static final String API_ME_MESSAGES_READ = "/api/v1/me/messages/read";

    private static final MessageHelper INSTANCE = new MessageHelper();

    /**
     * Copy-on-write, so a listener that adds or removes listeners while being notified does not
     * disturb the loop in notifyUnread.
     */
    private final List<MessageUpdateListener> listeners = new CopyOnWriteArrayList<>();

    private MessageHelper() {
        AccountHammer.getInstance().registerAccountObserver(this);
    }

    public static MessageHelper getInstance() {
        return INSTANCE;
    }

    public void addListener(MessageUpdateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        // refresh runs on every add, even a duplicate one, and its answer goes to all listeners,
        // not only the new one.
        refresh();
    }

    public void removeListener(MessageUpdateListener listener) {
        listeners.remove(listener);
    }

    /** Asks the server whether the user has unread messages; a guest has none. */
    public void refresh() {
        // A guest gets false at once with no request, which is how logout clears the badge.
        if (!AccountHammer.getInstance().isLoginIn()) {
            notifyUnread(false);
            return;
        }
        getMessages(new HSAPICallback<MessageListResult>() {
            @Override
            public void onRequestSuccess(MessageListResult result, int statusCode) {
                // Only a successful answer notifies anyone: for example, unreadCount 3 gives true
                // and 0 gives false.
                notifyUnread(result.getUnreadCount() > 0);
            }
        });
    }

    public void getMessages(HSAPICallback<MessageListResult> callback) {
        HSAPIGetRequest request = new HSAPIGetRequest(HSAPIClient.getUrl("node"), API_ME_MESSAGES, AccountHammer.getInstance().getAccessToken())
                .setRequestType(HSAPIGetRequest.RequestType.NET_ONLY);
        HSAPIClient.request(request, MessageListResult.class, callback);
    }

    /** Marks all the user's messages read; the badge goes once the server has them read. */
    public void markAllRead() {
        HSAPIPostRequest request = new HSAPIPostRequest(HSAPIClient.getUrl("node"), API_ME_MESSAGES_READ, AccountHammer.getInstance().getAccessToken());
        HSAPIClient.request(request, BaseRequestData.class, new HSAPICallback<BaseRequestData>() {
            @Override
            public void onRequestSuccess(BaseRequestData result, int statusCode) {
                // The badge clears only after the server accepts the read request; notifyUnread is
                // private and is called here only on success, so a failed post leaves listeners as
                // they were.
                notifyUnread(false);
            }
        });
    }

    private void notifyUnread(boolean unread) {
        for (MessageUpdateListener listener : listeners) {
            listener.showMessageNotifyView(unread);
        }
    }

    @Override
    public void onLogin(UserInfo userInfo) {
        refresh();
    }

    @Override
    public void onLogout() {
        refresh();
    }

    /**
     * Account edits trigger no refresh.
     */
    @Override
    public void onModifyAccount(UserInfo userInfo) {
    }
}
