/*
 * Hosts the task store screen: reads optional filter values from the launching intent, builds a
 * TaskStoreFragment from them and places it in the container. The back and search buttons are
 * handled here, and back first gives the fragment a chance to close its sort panel. onCreate
 * reports itself to TraceAspect through a static join point before the real setup runs.
 */
package com.quavivik.hstask.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.quavivik.hsbase.activity.HSBaseActivity;
import com.quavivik.hstask.R;
import com.quavivik.hstask.search.SearchActivity;
import com.quavivik.hudiannotation.aspect.TraceAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 任务商店页
 */
public class TaskStoreActivity extends HSBaseActivity implements View.OnClickListener {
    /**
     * Filter values copied from intent extras; each is null when the caller used start(Context) or
     * passed null, and all six are handed to the fragment.
     */
    private String mFilterTagKind;
    private String mFilterTagType;
    private String mFilterTagLevel;
    private String mFilterTagSort;
    private String mFilterLanguageName;
    private String mFilterShowFilters;
    private View mBackView;
    private View mSearchBt;
    /**
     * Read by onBackPressed; stays null until initView runs.
     */
    TaskStoreFragment fragment;

    private static final JoinPoint.StaticPart ajc$tjp_0;

    static {
        Factory factory = new Factory("TaskStoreActivity.java", TaskStoreActivity.class);
        // Built once when the class loads and reused for every onCreate call to describe the
        // traced method.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.quavivik.hstask.store.TaskStoreActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 27);
    }

    /**
     * Sends the join point to TraceAspect first, then passes the activity, bundle and join point
     * to TaskStoreOnCreateJoinPoint, which carries out the setup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
        TraceAspect.aspectOf().onMethodExecution(joinPoint);
        new TaskStoreOnCreateJoinPoint(new Object[]{this, savedInstanceState, joinPoint}).run(new Object[0]);
    }

    /** The woven onCreate body, run by TaskStoreOnCreateJoinPoint. */
    static void onCreate_aroundBody0(TaskStoreActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreateBody(savedInstanceState);
    }

    /**
     * super.onCreate must run before any view or window call; the extras are read before initView
     * because the fragment is built from them.
     */
    private void onCreateBody(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        setContentView(R.layout.activity_task_store);
        setActionBarEnable(false);
        setSupportSwipeBack(false);

        mFilterTagKind = getIntent().getStringExtra("tagKind");
        mFilterTagType = getIntent().getStringExtra("tagType");
        mFilterTagLevel = getIntent().getStringExtra("tagLevel");
        mFilterTagSort = getIntent().getStringExtra("sort");
        mFilterLanguageName = getIntent().getStringExtra("lang");
        mFilterShowFilters = getIntent().getStringExtra("showFilters");

        initView();
    }

    private void initView() {
        mBackView = findViewById(R.id.action_bar_back);
        mSearchBt = findViewById(R.id.action_bar_search);
        mBackView.setOnClickListener(this);
        mSearchBt.setOnClickListener(this);
        // The argument order is language, kind, type, level, sort, showFilters; the extra keys,
        // not the order of start's parameters, decide which value lands where.
        fragment = TaskStoreFragment.newInstance(mFilterLanguageName, mFilterTagKind, mFilterTagType, mFilterTagLevel, mFilterTagSort, mFilterShowFilters);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action_bar_back) {
            onBackPressed();
        } else if (v.getId() == R.id.action_bar_search) {
            SearchActivity.Companion.start(this);
        }
    }

    /**
     * The back button and the system back both come here: an open sort panel is hidden and the
     * press is consumed, otherwise the activity closes as usual.
     */
    @Override
    public void onBackPressed() {
        boolean hideSortPanel = false;
        if (fragment != null) {
            hideSortPanel = fragment.hideSortPanel();
        }
        if (!hideSortPanel)
            super.onBackPressed();
    }


    /**
     * Starts with no extras, so every filter is null and showFilters is null, which makes the
     * fragment hide its bottom sort button.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, TaskStoreActivity.class);
        context.startActivity(intent);
    }

    public static void start(Context context, @Nullable String languageName, @Nullable String tagKind, @Nullable String tagLevel, @Nullable String tagType, @Nullable String sort, @Nullable String showFilters) {
        Intent intent = new Intent(context, TaskStoreActivity.class);
        intent.putExtra("lang", languageName);
        intent.putExtra("tagKind", tagKind);
        intent.putExtra("tagType", tagType);
        intent.putExtra("tagLevel", tagLevel);
        intent.putExtra("sort", sort);
        intent.putExtra("showFilters", showFilters);
        context.startActivity(intent);
    }

    /**
     * Same as the full start but with showFilters set to "1", which shows the bottom sort button
     * and the "全部" header.
     */
    public static void start(Context context, @Nullable String languageName, @Nullable String tagKind, @Nullable String tagLevel, @Nullable String tagType, @Nullable String sort) {
        start(context, languageName, tagKind, tagLevel, tagType, sort, "1");
    }
}
