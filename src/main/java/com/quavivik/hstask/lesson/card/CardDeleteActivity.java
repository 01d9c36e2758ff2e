/*
 * Shows a centred message, built in code, as the whole content; start opens it with the task id as
 * the "taskid" extra.
 */
package com.quavivik.hstask.lesson.card;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.quavivik.hstask.R;

/**
 * Shown in place of a task's screen when the task has been deleted (extra "taskid").
 */
public class CardDeleteActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        // The message comes from no layout, so this id is how the view can be found.
        message.setId(R.id.card_delete_message);
        message.setGravity(Gravity.CENTER);
        message.setText(R.string.card_delete_message);
        setContentView(message);
    }

    public static void start(Activity activity, String taskId) {
        activity.startActivity(new Intent(activity, CardDeleteActivity.class).putExtra("taskid", taskId));
    }
}
