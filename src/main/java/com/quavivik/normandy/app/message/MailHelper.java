/*
 * An eager singleton whose openMail starts MailActivity from the given activity with no intent
 * flags, so mail opens on top of that activity's task.
 */
package com.quavivik.normandy.app.message;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the user's mail (the messages screen).
 */
public class MailHelper {

    private static final MailHelper INSTANCE = new MailHelper();

    public static MailHelper getInstance() {
        return INSTANCE;
    }

    public void openMail(Activity activity) {
        activity.startActivity(new Intent(activity, MailActivity.class));
    }
}
