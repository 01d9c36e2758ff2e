/*
 * Searches league posts of one type. onCreate binds the views and wires the search button and the
 * keyboard action to the same search call, then loads the hot labels. Each label becomes a
 * tappable TextView that fills the box and runs a search. A search replaces the results list,
 * toggles the empty text and loads the labels again.
 */
package com.quavivik.normandy.app.league.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.hsibusiness.account.manager.AccountManager;
import com.quavivik.hsinterface.http.HSAPICallback;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.league.search.model.SearchHotResult;
import com.quavivik.normandy.app.league.search.model.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The league's search screen, opened for one search type (extra "search_type"): the hot labels
 * (LeagueSearchAPI.getHotSearchLabels; a tap searches the label) and the posts found for the
 * typed keyword (LeagueSearchAPI.getSearchResult).
 */
public class LeagueSearchActivity extends Activity {

    public static final String EXTRA_SEARCH_TYPE = "search_type";
    /**
     * How many hot labels are requested.
     */
    private static final int HOT_LABEL_COUNT = 5;
    /**
     * Sent together with 0 on every search, so only that one batch of results is ever fetched.
     */
    private static final int PAGE_SIZE = 20;

    private EditText input;
    private LinearLayout hotLabels;
    private TextView empty;
    /**
     * Backs resultsAdapter, so changes made here show after notifyDataSetChanged.
     */
    private final List<String> results = new ArrayList<>();
    private ArrayAdapter<String> resultsAdapter;

    public static void start(Context context, int searchType) {
        Intent intent = new Intent(context, LeagueSearchActivity.class);
        intent.putExtra(EXTRA_SEARCH_TYPE, searchType);
        // A non-Activity context has no task to start into, so Android needs
        // FLAG_ACTIVITY_NEW_TASK here.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_league_search);
        input = findViewById(R.id.league_search_input);
        hotLabels = findViewById(R.id.league_search_hot_labels);
        empty = findViewById(R.id.league_search_empty);
        resultsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, results);
        ((ListView) findViewById(R.id.league_search_results)).setAdapter(resultsAdapter);
        findViewById(R.id.league_search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so a box holding only spaces counts as empty and search
                // does nothing.
                search(input.getText().toString().trim());
            }
        });
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action runs a search, and returning true consumes the action.
                search(input.getText().toString().trim());
                return true;
            }
        });
        loadHotLabels();
    }

    private void loadHotLabels() {
        LeagueSearchAPI.INSTANCE.getHotSearchLabels(HOT_LABEL_COUNT, AccountManager.getUserToken(), new HSAPICallback<SearchHotResult>() {
            @Override
            public void onRequestSuccess(SearchHotResult data, int statusCode, boolean fromCache) {
                // The old labels are removed first, because every search reloads them and they
                // would otherwise pile up.
                hotLabels.removeAllViews();
                for (SearchHotResult.HotLabel hot : data.getData()) {
                    final TextView label = new TextView(LeagueSearchActivity.this);
                    label.setText(hot.getLabel());
                    // setPadding takes pixels: 16 above and below, 32 on the right and none on the
                    // left.
                    label.setPadding(0, 16, 32, 16);
                    label.setTextColor(getResources().getColor(R.color.invitation_accent, getTheme()));
                    label.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tapped label's text goes into the box so the box matches the
                            // search, and it is searched as it stands, untrimmed.
                            input.setText(label.getText());
                            search(label.getText().toString());
                        }
                    });
                    hotLabels.addView(label);
                }
            }
        });
    }

    private void search(String keyword) {
        // An empty keyword returns before any request is sent.
        if (keyword.isEmpty()) {
            return;
        }
        // The type is read as an int, 0 when missing, and sent as text, so 2 becomes "2".
        String searchType = String.valueOf(getIntent().getIntExtra(EXTRA_SEARCH_TYPE, 0));
        // Only success is handled here, so a failed search leaves the last results on screen.
        LeagueSearchAPI.INSTANCE.getSearchResult(keyword, searchType, 0, PAGE_SIZE, AccountManager.getUserToken(), new HSAPICallback<SearchResult>() {
            @Override
            public void onRequestSuccess(SearchResult data, int statusCode, boolean fromCache) {
                results.clear();
                // Missing data counts as no results, so the empty text is shown.
                if (data.getData() != null) {
                    for (SearchResult.Item item : data.getData().getItems()) {
                        results.add(getString(R.string.league_search_result, item.getTitle(), item.getAuthor()));
                    }
                }
                resultsAdapter.notifyDataSetChanged();
                empty.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
                loadHotLabels();
            }
        });
    }
}
