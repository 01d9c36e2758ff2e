/*
 * Appends messages to a per-user JSON array in shared preferences. getInstance makes one box on
 * the first call and keeps it. addMessage reads the user's array, adds the message at the end and
 * writes the whole array back.
 */
package com.quavivik.msgbox;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quavivik.msgbox.domain.Message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The local message box: messages kept per user in the preferences file "msgbox", newest last
 * (a JSON array under the user's id).
 */
public class MessageBox {

    private static MessageBox instance;

    private final SharedPreferences store;

    private MessageBox(Context context) {
        // The application context is kept, so the Activity that first asked for the box is not
        // held.
        store = context.getApplicationContext().getSharedPreferences("msgbox", Context.MODE_PRIVATE);
    }

    public static synchronized MessageBox getInstance(Context context) {
        if (instance == null) {
            instance = new MessageBox(context);
        }
        return instance;
    }

    /** Stores the message; false when it has no user or no title and content. */
    public boolean addMessage(Message message) {
        if (message == null || TextUtils.isEmpty(message.userId)
                || (TextUtils.isEmpty(message.title) && TextUtils.isEmpty(message.content))) {
            return false;
        }
        try {
            // A user with no messages starts from an empty array. A stored string that is not a
            // JSON array throws, so the call returns false and that string is left as it was.
            JSONArray messages = new JSONArray(store.getString(message.userId, "[]"));
            messages.put(new JSONObject().put("title", message.title).put("content", message.content)
                    .put("link", message.link).put("time", message.time));
            // commit writes at once and returns whether the write succeeded, and that becomes the
            // result.
            return store.edit().putString(message.userId, messages.toString()).commit();
        } catch (JSONException e) {
            return false;
        }
    }
}
