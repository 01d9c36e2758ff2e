/*
 * Loads the signed-in user's league topics and shows them as a list. onCreate makes the ListScreen
 * first and then sends a GET carrying the account's access token. The callback fills that same
 * screen with one row per topic, or switches it to its failure state.
 */
package com.quavivik.league.app.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quavivik.hsbase.activity.HSBaseActivity;
import com.quavivik.hsbase.adapter.ListScreen;
import com.quavivik.hsibusiness.account.AccountHammer;
import com.quavivik.hsinterface.http.HSAPICallback;
import com.quavivik.hsinterface.http.HSAPIClient;
import com.quavivik.hsinterface.http.HSAPIGetRequest;
import com.quavivik.normandy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The topics the user posted in the league, newest first. The league's host is a default: the
 * host setting replaces it.
 */
public class MyTopicsActivity extends HSBaseActivity {

    static final String LEAGUE_HOST = "https://league.api.example";
    static final String API_MY_TOPICS = "/Topic/Mine";

    /**
     * Starts the screen from the given activity; it needs no extras.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MyTopicsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.forums_my);
        final ListScreen screen = new ListScreen(this);
        // The token is read once, here, when the screen is created.
        HSAPIGetRequest request = new HSAPIGetRequest(LEAGUE_HOST, API_MY_TOPICS, AccountHammer.getInstance().getAccessToken())
                .setRequestType(HSAPIGetRequest.RequestType.NET_ONLY);
        HSAPIClient.request(request, TopicListResult.class, new HSAPICallback<TopicListResult>() {
            @Override
            public void onRequestSuccess(TopicListResult result, int statusCode) {
                // Each row pairs the title with the my_topics_line text built from the circle name
                // and the reply count, so a topic with 3 replies puts its circle and 3 into that
                // line. A null datas shows an empty list rather than a failure.
                List<String[]> rows = new ArrayList<>();
                if (result.getDatas() != null) {
                    for (TopicListResult.Topic topic : result.getDatas()) {
                        rows.add(new String[]{topic.getTitle(), getString(R.string.my_topics_line, topic.getCircleName(), topic.getReplyCount())});
                    }
                }
                screen.show(rows);
            }

            @Override
            public boolean onRequestFail(TopicListResult result, int statusCode) {
                // Every failed request shows the failure state, and the result body is not read.
                screen.showFailure();
                return true;
            }
        });
    }
}
