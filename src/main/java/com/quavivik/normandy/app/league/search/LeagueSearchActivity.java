package com.quavivik.normandy.app.league.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavivik.normandy.R;

/**
 * The league's search screen, opened for one search type (extra "search_type").
 */
public class LeagueSearchActivity extends Activity {

    public static final String EXTRA_SEARCH_TYPE = "search_type";

    public static void start(Context context, int searchType) {
        Intent intent = new Intent(context, LeagueSearchActivity.class);
        intent.putExtra(EXTRA_SEARCH_TYPE, searchType);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_league_search);
    }
}
