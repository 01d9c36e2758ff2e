/*
 * Shows the messages from MessageHelper.getMessages as title-and-content rows, or the failure
 * state if the request fails. After a successful show with unread messages, it calls markAllRead,
 * and the success of that call clears the badge for every MessageHelper listener.
 */
package com.quavivik.normandy.app.message;

import android.os.Bundle;

import com.quavivik.hsbase.activity.HSBaseActivity;
import com.quavivik.hsbase.adapter.ListScreen;
import com.quavivik.hsinterface.http.HSAPICallback;
import com.quavivik.normandy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's messages. Once they are shown, they are marked read (the mail badge goes).
 */
public class MailActivity extends HSBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.left_menu_mail);
        final ListScreen screen = new ListScreen(this);
        MessageHelper.getInstance().getMessages(new HSAPICallback<MessageListResult>() {
            @Override
            public void onRequestSuccess(MessageListResult result, int statusCode) {
                List<String[]> rows = new ArrayList<>();
                // A null list still shows an empty screen rather than the failure state.
                if (result.getDatas() != null) {
                    for (Message message : result.getDatas()) {
                        rows.add(new String[]{message.getTitle(), message.getContent()});
                    }
                }
                screen.show(rows);
                // Marking runs after the rows are shown and only when the server counts unread
                // messages, so opening an inbox that is all read sends no request.
                if (result.getUnreadCount() > 0) {
                    MessageHelper.getInstance().markAllRead();
                }
            }

            @Override
            public boolean onRequestFail(MessageListResult result, int statusCode) {
                screen.showFailure();
                return true;
            }
        });
    }
}
