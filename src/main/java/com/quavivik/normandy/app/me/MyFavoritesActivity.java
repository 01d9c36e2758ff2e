/*
 * Lists the user's favourite subtasks and opens the one tapped. onCreate makes a ListScreen, then
 * asks SubtaskApi for page 0 of the favourites. On success, each item becomes a row of its title
 * and task title, and a tap turns the item back into an app URI that open starts as a view intent.
 * A failed request shows the screen's failure state instead.
 */
package com.quavivik.normandy.app.me;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavivik.hsbase.activity.HSBaseActivity;
import com.quavivik.hsbase.adapter.ListScreen;
import com.quavivik.hsinterface.http.HSAPICallback;
import com.quavivik.hssubtask.SubtaskApi;
import com.quavivik.hssubtask.model.FavSubTask;
import com.quavivik.hssubtask.model.FavSubTaskList;
import com.quavivik.hstask.helper.SubtaskIntentSource;
import com.quavivik.normandy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's favourite subtasks (the first page of SubtaskApi's favourites), each with its task.
 * A tap opens the subtask through the app URI of its type (subtask/&lt;code&gt;), from the favourites.
 */
public class MyFavoritesActivity extends HSBaseActivity {

    /**
     * Only the first page is requested, so favourites beyond the 20th are never listed.
     */
    private static final int PAGE_SIZE = 20;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MyFavoritesActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.my_favs);
        final ListScreen screen = new ListScreen(this);
        SubtaskApi.Companion.getFavSubTasks(0, PAGE_SIZE, new HSAPICallback<FavSubTaskList>() {
            @Override
            public void onRequestSuccess(final FavSubTaskList result, int statusCode) {
                List<String[]> rows = new ArrayList<>();
                ((ListView) findViewById(R.id.menu_list)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The tapped position indexes result.getDatas() directly, which lines up
                        // because the rows are added in the same order as that list.
                        open(result.getDatas().get(position));
                    }
                });
                if (result.getDatas() != null) {
                    for (FavSubTask item : result.getDatas()) {
                        rows.add(new String[]{item.getTitle(), item.getTaskTitle()});
                    }
                }
                screen.show(rows);
            }

            @Override
            public boolean onRequestFail(FavSubTaskList result, int statusCode) {
                screen.showFailure();
                return true;
            }
        });
    }

    private void open(FavSubTask item) {
        Uri uri = Uri.parse("quavivik://com.quavivik.normandy/subtask/" + item.getType()).buildUpon()
                .appendQueryParameter("taskid", item.getTaskId())
                .appendQueryParameter("subtaskid", item.getSubtaskId())
                .appendQueryParameter("from", SubtaskIntentSource.FAVORITE.name())
                .build();
        // setPackage keeps the view intent inside this app, so another app that handles the same
        // scheme cannot take it.
        startActivity(new Intent(Intent.ACTION_VIEW, uri).setPackage(getPackageName()));
    }
}
