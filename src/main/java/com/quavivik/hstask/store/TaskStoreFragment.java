/*
 * Shows a paged list of tasks from TaskApi, narrowed by filters and a sort order. onViewCreated
 * binds views and fetches the filter groups; on success the "sort" group goes to FilterSortView,
 * the rest to FilterView, a FilterNotifier is built and the first page is loaded. loadData merges
 * the selected filter items with the sortId, tagKind and tagLevel fields into request parameters,
 * so the sort panel's applyFilters changes those fields and reloads. Subscribe and rating events
 * patch matching task rows; their listeners are registered in onViewCreated and removed in
 * onDestroyView.
 */
package com.quavivik.hstask.store;

import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavivik.common.util.ObjectUtils;
import com.quavivik.common.util.StringUtils;
import com.quavivik.hsbase.fragment.HSBaseFragment;
import com.quavivik.hsinterface.analytics.AnalyticsAgent;
import com.quavivik.hsinterface.http.HttpRequestCallback;
import com.quavivik.hsrating.OnRatingChangeListener;
import com.quavivik.hsrating.RatingObservable;
import com.quavivik.hsrating.model.Rating;
import com.quavivik.hstask.R;
import com.quavivik.hstask.api.TaskApi;
import com.quavivik.hstask.api.model.Task;
import com.quavivik.hstask.api.model.TaskListResult;
import com.quavivik.hstask.helper.TaskDetailHelper;
import com.quavivik.hstask.helper.TaskStatHelper;
import com.quavivik.hstask.lang.LanguageManager;
import com.quavivik.hstask.service.SubscribeListener;
import com.quavivik.hstask.service.Subscriber;
import com.quavivik.hstask.store.model.FilterResult;
import com.quavivik.hstask.view.FlexLayoutWithAdapter;
import com.quavivik.hsutils.CollectionUtils;
import com.quavivik.hsutils.DisplayUtils;
import com.quavivik.hsview.filter.FilterSortView;
import com.quavivik.hsview.filter.FilterView;
import com.quavivik.hsview.filter.OnFilterItemSelectedListener;
import com.quavivik.hsview.filter.model.FilterData;
import com.quavivik.hsview.filter.model.FilterItem;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.loading.OnLoadingViewClickListener;
import com.quavivik.hsview.secondmenu.model.MenuItem;
import com.quavivik.hsview.swiperefresh.SwipeRefreshAdapterViewBase;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务商店fragment
 */
public class TaskStoreFragment extends HSBaseFragment implements AdapterView.OnItemClickListener, OnRatingChangeListener, SubscribeListener, SecondMenuSelectListener, TaskFilterPanel, FilterSortView.OnSortItemSelectedListener, OnFilterItemSelectedListener, OnLoadingViewClickListener, SwipeRefreshAdapterViewBase.OnRefreshListener {
    private SwipeRefreshPageListView listView;
    private DataRequestView dataRequestView;
    private TaskStoreListAdapter adapter;
    /**
     * List handed to the adapter when it is built; the subscribe and rating handlers search it by
     * task ID.
     */
    private List<Task> tasks;
    private TextView headerText;
    private FilterView filterView;
    private FilterSortView filterSortView;
    private List<FilterData> filterDataList;
    /**
     * Sort item chosen in FilterSortView, or the one matching sortId when filters load; loadData
     * adds its key and ID.
     */
    private FilterItem selectedFilterItem;
    /**
     * Null until the filter request succeeds, so the sort panel cannot open before that.
     */
    private FilterNotifier sortHelper;

    /**
     * Falls back to the current language when empty; loadData compares it after each response to
     * drop answers for another language.
     */
    private String languageName;

    /**
     * Initial values come from the activity; applyFilters overwrites tagKind, tagLevel and sortId,
     * and loadData sends each one that is not null.
     */
    private String tagKind;
    private String tagType;
    private String tagLevel;
    private String sortId;
    /**
     * "1" shows the bottom sort button and sets the header to "全部"; any other value, null
     * included, hides the button.
     */
    private String showFilters;

    // filter panel
    private View sortContainerView;
    private FlexLayoutWithAdapter sortFlexLayout;
    private FlexLayoutWithAdapter tagKindFlexLayout;
    private FlexLayoutWithAdapter tagLevelFlexLayout;
    private View sortConfirmView;
    private ScrollView sortScrollView;
    private View bottomBarSortView;

    private FilterItemAdapter sortAdapter;
    private FilterItemAdapter tagKindAdapter;
    private FilterItemAdapter tagLevelAdapter;

    /**
     * The values are kept on fields, not in an arguments bundle, so they live only as long as this
     * instance.
     */
    public static TaskStoreFragment newInstance(String languageName, String tagKind, String tagType, String tagLevel, String sort, String showFilters) {
        TaskStoreFragment fragment = new TaskStoreFragment();
        fragment.languageName = languageName;
        fragment.tagKind = tagKind;
        fragment.tagType = tagType;
        fragment.tagLevel = tagLevel;
        fragment.sortId = sort;
        fragment.showFilters = showFilters;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_task_store, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound before loadFilters because it sets the loading status on
        // dataRequestView.
        bindViews(view);
        loadFilters();
        // Paired with the unregister calls in onDestroyView.
        Subscriber.getInstance().register(this);
        RatingObservable.Companion.addListener(this);
    }

    private void loadFilters() {
        if (TextUtils.isEmpty(languageName))
            languageName = LanguageManager.getInstance().getCurrentLanguage().getName();
        dataRequestView.setLoadingStatus(LoadingStatus.STATUS_LOADING);

        TaskApi.Companion.getFilters(languageName, new HttpRequestCallback<FilterResult>() {
            @Override
            public void onRequestStart() {
                super.onRequestStart();
            }

            @Override
            public void onRequestSuccess(FilterResult filterResult, int statusCode, boolean fromCache) {
                super.onRequestSuccess(filterResult, statusCode, fromCache);
                // The response may come after the activity has gone; returning avoids touching its
                // views.
                if (getActivity() == null || getActivity().isFinishing()) return;

                filterDataList = filterResult.getData();
                // A null payload becomes an empty list, so onLoadingViewClicked will fetch filters
                // again.
                if (filterDataList == null) {
                    filterDataList = new ArrayList<>();
                }
                List<FilterData> filterList = new ArrayList<>();
                FilterData sortFilterData = null;
                // Null groups are skipped; if several groups use the "sort" key, the last one is
                // kept.
                for (FilterData filterData : filterDataList) {
                    if (filterData == null) continue;
                    if (!"sort".equals(filterData.getKey())) {
                        // 除了排序其他的都挂载到上面吧
                        filterList.add(filterData);
                    } else {
                        sortFilterData = filterData;
                    }
                }
                // tagKind, tagType and tagLevel are passed as preselections; the first selected
                // item's title becomes the header text.
                filterView.setFilterData(filterList, tagKind, tagType, tagLevel, TaskStoreFragment.this);
                List<FilterItem> itemList = filterView.getSelectedItems();
                if (filterView.getSelectedItems() != null && filterView.getSelectedItems().size() > 0) {
                    headerText.setText(itemList.get(0).getTitle());
                }
                // This listener only sends the click event; it does not load data.
                filterView.setOnFilterItemSelectedListener(new OnFilterItemSelectedListener() {
                    @Override
                    public void onFilterItemSelected(FilterItem byItem, FilterItem selectItem) {
                        trackFilterClick(byItem);
                    }
                });

                // select sort data position
                int sortSelectPosition = 0;
                if (sortFilterData != null && !CollectionUtils.isEmpty(sortFilterData.getList())) {
                    for (int index = 0; index < sortFilterData.getList().size(); index++) {
                        FilterItem filterItem = sortFilterData.getList().get(index);
                        if (filterItem != null && filterItem.getId() != null && filterItem.getId().equals(sortId)) {
                            selectedFilterItem = filterItem;
                            sortSelectPosition = index;
                            break;
                        }
                    }
                }

                filterSortView.setSelectedPosition(sortSelectPosition);
                filterSortView.setSortData(sortFilterData, TaskStoreFragment.this);

                // Built from the full list, sort group included, with this fragment as the panel
                // it drives.
                sortHelper = new FilterNotifier(filterDataList, TaskStoreFragment.this);
                // Runs after setFilterData, so with showFilters "1" the header text set above is
                // replaced by "全部".
                updateHeaderVisibility();

                // A cached result loads with INIT, which shows the loading view and later scrolls
                // to the top; a network result uses REFRESH, which does neither.
                if (fromCache) {
                    loadData(SwipeRefreshPageListView.LoadDataType.INIT);
                } else {
                    loadData(SwipeRefreshPageListView.LoadDataType.REFRESH);
                }
            }

            @Override
            public boolean onRequestFail(FilterResult filterResult, int statusCode) {
                // The error view appears only when no filters were loaded before, so earlier
                // filters, such as a cached result, stay usable after a failed network request.
                if (CollectionUtils.isEmpty(filterDataList)) {
                    updateHeaderVisibility();
                    dataRequestView.setLoadingStatus(LoadingStatus.STATUS_ERROR);
                }
                return super.onRequestFail(filterResult, statusCode);
            }
        });
    }

    /**
     * Both branches hide FilterView and FilterSortView; they differ only in the bottom sort button
     * and, for "1", the fixed "全部" header.
     */
    public void updateHeaderVisibility() {
        if ("1".equals(showFilters)) {
            filterView.setVisibility(View.GONE);
            filterSortView.setVisibility(View.GONE);
            headerText.setVisibility(View.VISIBLE);
            headerText.setText("全部");
            bottomBarSortView.setVisibility(View.VISIBLE);
        } else {
            filterView.setVisibility(View.GONE);
            filterSortView.setVisibility(View.GONE);
            headerText.setVisibility(View.VISIBLE);
            bottomBarSortView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSecondMenuSelected(MenuItem byItem, MenuItem selectItem) {
        // The menu items are not read; the first page is reloaded with the current filters.
        loadData(SwipeRefreshPageListView.LoadDataType.INIT);
    }

    private void bindViews(View view) {
        initListView(view);
        headerText = (TextView) view.findViewById(R.id.card_store_header_text);
        filterView = (FilterView) view.findViewById(R.id.filter_view);
        filterSortView = (FilterSortView) view.findViewById(R.id.filter_sort_view);
        dataRequestView = (DataRequestView) view.findViewById(R.id.card_store_data_request_view);
        dataRequestView.setOnLoadingViewClickListener(this);
        // Finishes the activity directly, so an open sort panel is not closed first as
        // onBackPressed would do.
        view.findViewById(R.id.bottom_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        sortContainerView = view.findViewById(R.id.card_store_sort_container);
        // A tap on the dimmed container outside the list only hides the panel; the choices are
        // not applied.
        sortContainerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sortHelper != null) sortHelper.notifyHideSortPanel();
            }
        });
        // This empty listener consumes taps on the list itself, so they do not reach the container
        // and hide the panel.
        view.findViewById(R.id.card_store_sort_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        sortFlexLayout = (FlexLayoutWithAdapter) view.findViewById(R.id.card_store_filter_sort);
        tagKindFlexLayout = (FlexLayoutWithAdapter) view.findViewById(R.id.card_store_filter_tagkind);
        tagLevelFlexLayout = (FlexLayoutWithAdapter) view.findViewById(R.id.card_store_filter_taglevel);
        sortConfirmView = view.findViewById(R.id.card_store_sort_confirm);

        sortScrollView = (ScrollView) view.findViewById(R.id.card_store_sort_scrollview);
        bottomBarSortView = view.findViewById(R.id.bottom_bar_sort);
        // Toggles the panel: hides it when visible, otherwise asks sortHelper to show it, which
        // does nothing before filters have loaded.
        bottomBarSortView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sortContainerView.getVisibility() == View.VISIBLE) {
                    hideSortPanel();
                } else {
                    if (sortHelper != null) sortHelper.notifyShowSortPanel();
                }
            }
        });
    }

    @Override
    protected void initData() {
    }

    /**
     * Transparent 8dp dividers space the rows; with auto load-more off, further pages come from
     * onPullEndToRefresh.
     */
    private void initListView(View view) {
        listView = (SwipeRefreshPageListView) view.findViewById(R.id.card_store_listview);
        listView.setDividerDrawable(getResources().getDrawable(R.drawable.list_divider_line_transparent));
        listView.setDividerHeight(DisplayUtils.dp2px(getActivity(), 8));
        listView.setLoadMoreEnabled(true);
        listView.setRefreshEnabled(true);
        listView.getRefreshableView().setSelector(getResources().getDrawable(R.drawable.transparent));
        listView.setOnRefreshListener(this);
        listView.getRefreshableView().setOnItemClickListener(this);
        listView.setAutoLoadMore(false);
        tasks = new ArrayList<Task>();
        adapter = new TaskStoreListAdapter(getActivity(), tasks);
        listView.setAdapter(adapter);
        listView.resetLoadState();

    }

    private void refreshList() {
        loadData(SwipeRefreshPageListView.LoadDataType.REFRESH);
    }

    private void loadMoreList() {
        loadData(SwipeRefreshPageListView.LoadDataType.LOAD_MORE);
    }

    /**
     * Later puts overwrite earlier ones with the same key: FilterView selections first, then
     * selectedFilterItem, then the sortId, tagLevel and tagKind fields. E.g. a FilterView
     * "tagKind" of "a" with the field set to "b" sends "b"; tagType is sent only through
     * FilterView selections.
     */
    public void loadData(final SwipeRefreshPageListView.LoadDataType loadType) {
        Map<String, String> filterParams = new HashMap<>();
        List<FilterItem> filterItems = filterView.getSelectedItems();
        for (FilterItem filterItem : filterItems) {
            filterParams.put(filterItem.getKey(), filterItem.getId());
        }
        if (selectedFilterItem != null)
            filterParams.put(selectedFilterItem.getKey(), selectedFilterItem.getId());
        if (sortId != null) filterParams.put("sort", sortId);
        if (tagLevel != null) filterParams.put("tagLevel", tagLevel);
        if (tagKind != null) filterParams.put("tagKind", tagKind);

        // LOAD_MORE starts after the rows already shown, e.g. 40 rows give offset 40 for the next
        // 20; INIT and REFRESH start at 0.
        int offset = loadType == SwipeRefreshPageListView.LoadDataType.LOAD_MORE ? listView.getDataCount() : 0;
        if (TextUtils.isEmpty(languageName))
            languageName = LanguageManager.getInstance().getCurrentLanguage().getName();
        if (loadType == SwipeRefreshPageListView.LoadDataType.INIT)
            dataRequestView.setLoadingStatus(LoadingStatus.STATUS_LOADING);
        // Captured now so the success handler can tell whether the language changed while the
        // request was in flight.
        final String requestLanguage = languageName;

        TaskApi.Companion.getTaskList(offset, 20, languageName, filterParams, new HttpRequestCallback<TaskListResult>() {

            @Override
            public void onRequestStart() {
                super.onRequestStart();
            }

            @Override
            public void onRequestSuccess(TaskListResult data, int statusCode, boolean fromCache) {
                super.onRequestSuccess(data, statusCode, fromCache);
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                // 记录请求时候的语言信息，如果不等于返回后的语言，那就丢弃
                if (!ObjectUtils.isEqual(requestLanguage, languageName)) {
                    return;
                }
                List<Task> dataLists = data.getDatas();
                // A later page is appended as is; for INIT and REFRESH an empty page shows the
                // no-data view, otherwise the list is replaced and the total count is passed
                // along.
                if (loadType == SwipeRefreshPageListView.LoadDataType.LOAD_MORE) {
                    listView.appendData(dataLists);
                } else {
                    if (dataLists != null && dataLists.size() > 0) {
                        listView.setData(dataLists, data.getTotalCount());
                        listView.resetLoadState();
                        dataRequestView.setLoadingStatus(LoadingStatus.STATUS_SUCCESS);
                    } else {
                        dataRequestView.setLoadingStatus(LoadingStatus.STATUS_NO_DATA);
                    }
                }
                // Posted so the jump to the top happens after the list has taken the new rows.
                if (loadType == SwipeRefreshPageListView.LoadDataType.INIT) {
                    listView.getRefreshableView().post(new Runnable() {
                        @Override
                        public void run() {
                            listView.getRefreshableView().setSelection(0);
                        }
                    });
                }
                refreshAdapter();
            }

            @Override
            public boolean onRequestFail(TaskListResult data, int statusCode) {
                super.onRequestFail(data, statusCode);
                // Each load type ends its own indicator: INIT shows the error view, LOAD_MORE and
                // REFRESH stop their spinners; REFRESH on an empty list also shows the error view.
                if (loadType == SwipeRefreshPageListView.LoadDataType.INIT) {
                    dataRequestView.setLoadingStatus(LoadingStatus.STATUS_ERROR);
                } else if (loadType == SwipeRefreshPageListView.LoadDataType.LOAD_MORE) {
                    listView.onLoadMoreComplete(true, false);
                } else if (loadType == SwipeRefreshPageListView.LoadDataType.REFRESH) {
                    listView.onRefreshComplete(!listView.isDataEmpty(), false);
                    if (listView.isDataEmpty()) dataRequestView.setLoadingStatus(LoadingStatus.STATUS_ERROR);
                }
                // Reports the failure as handled whatever super returned.
                return true;
            }
        });

    }

    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPullStartToRefresh(SwipeRefreshAdapterViewBase refreshView) {
        refreshList();
    }

    @Override
    public void onPullEndToRefresh(SwipeRefreshAdapterViewBase refreshView) {
        loadMoreList();
    }

    /**
     * When filters are refetched too, their success handler starts another load, so the list may
     * be requested twice.
     */
    @Override
    public void onLoadingViewClicked(LoadingStatus currentStatus) {
        if (CollectionUtils.isEmpty(filterDataList)) {
            loadFilters();
        }
        loadData(SwipeRefreshPageListView.LoadDataType.INIT);
    }

    /////////////////////////////////////////////
    // Filter
    /////////////////////////////////////////////
    @Override
    public void onSortItemSelected(@org.jetbrains.annotations.NotNull FilterItem item) {
        // loadData puts the "sort" field after this item, so a non-null sortId still decides the
        // sent "sort" value when the item's key is also "sort".
        selectedFilterItem = item;
        loadData(SwipeRefreshPageListView.LoadDataType.INIT);
        trackFilterSelect(item, null);
    }

    @Override
    public void onFilterItemSelected(FilterItem clickItem, FilterItem selectItem) {
        loadData(SwipeRefreshPageListView.LoadDataType.INIT);
        trackFilterSelect(clickItem, selectItem);
    }

    /**
     * Event name is "centre_" + key + "_1", e.g. key "tagKind" sends "centre_tagKind_1" with the
     * item's title as result.
     */
    private void trackFilterClick(FilterItem clickItem) {
        String byFilterKey = clickItem.getKey();
        String byFilterTitle = clickItem.getTitle();
        String click = "centre_" + byFilterKey + "_1";
        AnalyticsAgent.getInstance().onEvent(getContext(), click).put("result", byFilterTitle).send();
    }

    /**
     * With a second-level item the event uses its key plus "_2", e.g. "centre_tagLevel_2"; without
     * one it uses the clicked item's key alone, e.g. "centre_sort".
     */
    private void trackFilterSelect(FilterItem clickItem, FilterItem selectItem) {
        String option = "";
        String filterKey;
        String filterTitle;
        if (selectItem != null) {
            filterKey = selectItem.getKey();
            filterTitle = selectItem.getTitle();
            option = "_2";
        } else {
            filterKey = clickItem.getKey();
            filterTitle = clickItem.getTitle();
        }

        String click = "centre_" + filterKey + option;
        AnalyticsAgent.getInstance().onEvent(getContext(), click).put("result", filterTitle).send();
    }

    /////////////////////////////////////////////
    // Adapter ListView 相关处理
    /////////////////////////////////////////////
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list counts its header rows in position; getItemAtPosition skips them.
        Task task = (Task) parent.getItemAtPosition(position);
        AnalyticsAgent.getInstance().onEvent(getActivity(), "centre_task").put("taskid", task.getID()).send();
        TaskStatHelper.getInstance().onEvent(getActivity(), "task_click");
        AnalyticsAgent.getInstance().onEvent(getActivity(), "task_click");
        // The last argument tells the detail screen whether the task uses the "video_task"
        // template.
        TaskDetailHelper.Companion.openTaskDetail(getActivity(), task.getID(), "video_task".equals(task.getTemplateType()));
    }

    @Override
    public void onDestroyView() {
        // Unregistering here stops subscribe and rating events from reaching a fragment whose
        // views are gone.
        super.onDestroyView();
        Subscriber.getInstance().unregister(this);
        RatingObservable.Companion.removeListener(this);
    }

    /**
     * Only a confirmed subscribe acts: the first task with the same ID is marked subscribed and
     * its count grows by one before the list redraws.
     */
    @Override
    public void onSubscribe(Task task, boolean isSubscribe) {
        if (isSubscribe && tasks != null && task != null) {
            for (Task t : tasks) {
                if (t.getID().equals(task.getID())) {
                    t.setSubscribed(true);
                    t.setSubscribeCount(t.getSubscribeCount() + 1);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Mirror of onSubscribe: only a confirmed unsubscribe clears the flag and lowers the count by
     * one.
     */
    @Override
    public void onUnsubscribe(Task task, boolean isUnsubscribe) {
        if (isUnsubscribe && tasks != null && task != null) {
            for (Task t : tasks) {
                if (t.getID().equals(task.getID())) {
                    t.setSubscribed(false);
                    t.setSubscribeCount(t.getSubscribeCount() - 1);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public void onCreateRating(@org.jetbrains.annotations.NotNull String courseId, @org.jetbrains.annotations.Nullable Rating rating) {
    }

    /**
     * A new rating adds one rating and its score, e.g. 3 ratings totalling 12 plus a 5 give 4
     * ratings, total 17, star 4.25. Otherwise the score is added to the total with the count
     * unchanged, and a score of 0 leaves the method without a redraw. Math.max keeps the divisor
     * at least 1.
     */
    @Override
    public void onRatingChanged(@org.jetbrains.annotations.NotNull String ratableId, float score, boolean isNewRating) {
        if (tasks != null) {
            for (Task t : tasks) {
                if (t.getID().equals(ratableId)) {
                    if (isNewRating){
                        t.setRatingTimes(t.getRatingTimes() + 1);
                        t.setStarCount(t.getStarCount() + score);
                        t.setStar(t.getStarCount() / Math.max(1, t.getRatingTimes()));
                    } else {
                        if (score == 0){
                            return;
                        } else {
                            t.setStarCount(t.getStarCount() + score);
                            t.setStar(t.getStarCount() / Math.max(1, t.getRatingTimes()));
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }


    /////////////////////////////////////////////
    // Sort 排序处理
    /////////////////////////////////////////////
    @Override
    public void showSortPanel() {
        // Showing
        sortHelper.notifyFiltersChanged();
        // The panel is made visible first; the 200ms delay lets the scroll view be measured before
        // its height is checked.
        sortContainerView.setVisibility(View.VISIBLE);
        sortScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    try {
                        Point point = DisplayUtils.getScreenSize(getContext());
                        int screenHeight = point.y;
                        int reservedHeight = DisplayUtils.dp2px(getContext(), 92);
                        int statusBarHeight = DisplayUtils.getStatusBarHeight(getActivity());
                        // Screen height minus 92dp and the status bar, e.g. 1920 - 276 - 72 = 1572
                        // pixels at a density of 3; the height is only lowered, never raised back.
                        int maxListHeight = screenHeight - reservedHeight - statusBarHeight;
                        if (sortScrollView.getMeasuredHeight() > maxListHeight) {
                            ViewGroup.LayoutParams params = sortScrollView.getLayoutParams();
                            if (params == null) {
                                // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, used
                                // when the view has no params yet.
                                params = new LinearLayout.LayoutParams(-1, -2);
                            }
                            params.height = maxListHeight;
                            sortScrollView.setLayoutParams(params);
                        }
                    } catch (Exception ex) {
                        // Any failure while measuring is printed and ignored, leaving the panel at
                        // its current height.
                        ex.printStackTrace();
                    }
                }
            }
        }, 200);
    }

    /**
     * Returns true only when the panel was not GONE and has now been hidden; onBackPressed uses
     * this to decide whether to consume the press.
     */
    @Override
    public boolean hideSortPanel() {
        if (sortContainerView.getVisibility() == View.GONE) {
            return false;
        } else {
            sortContainerView.setVisibility(View.GONE);
            return true;
        }
    }

    /**
     * Builds one adapter per known group key ("sort", "tagKind", "tagLevel") and ignores other
     * keys; each adapter preselects the item whose ID equals the current field, the last match
     * winning.
     */
    @Override
    public void bindFilterData(List<FilterData> filterDataList) {
        for (int index = 0; index < filterDataList.size(); index++) {
            final FilterData data = filterDataList.get(index);
            switch (data.getKey()) {
                case "sort":
                    sortAdapter = new FilterItemAdapter(filterDataList.get(index).getList());
                    FilterData sortData = filterDataList.get(index);
                    if (!StringUtils.isEmpty(sortId)) {
                        for (int i = 0; i < sortData.getList().size(); i++) {
                            FilterItem item = sortData.getList().get(i);
                            if (sortId.equals(item.getId())) {
                                sortAdapter.setSelectedPosition(i);
                            }
                        }
                    }
                    sortFlexLayout.setAdapter(sortAdapter);
                    break;
                case "tagKind":
                    List<FilterItem> tagKindFilterItems = filterDataList.get(index).getList();
                    tagKindAdapter = new FilterItemAdapter(tagKindFilterItems);
                    if (!StringUtils.isEmpty(tagKind)) {
                        for (int k = 0; k < tagKindFilterItems.size(); k++) {
                            FilterItem item = tagKindFilterItems.get(k);
                            if (tagKind.equals(item.getId())) {
                                tagKindAdapter.setSelectedPosition(k);
                            }
                        }
                    }
                    tagKindFlexLayout.setAdapter(tagKindAdapter);
                    break;
                case "tagLevel":
                    tagLevelAdapter = new FilterItemAdapter(filterDataList.get(index).getList());
                    FilterData levelData = filterDataList.get(index);
                    if (!StringUtils.isEmpty(tagLevel)) {
                        for (int i = 0; i < levelData.getList().size(); i++) {
                            FilterItem item = levelData.getList().get(i);
                            if (tagLevel.equals(item.getId())) {
                                tagLevelAdapter.setSelectedPosition(i);
                            }
                        }
                    }
                    tagLevelFlexLayout.setAdapter(tagLevelAdapter);
                    break;
            }
        }
        // Reset on every call, so the confirm button always uses the latest sortHelper.
        sortConfirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm applies the choices first and then hides the panel.
                sortHelper.notifyApplyFilters();
                sortHelper.notifyHideSortPanel();
            }
        });
    }

    @Override
    public void applyFilters() {
        // The chosen IDs are written back to the fields, which loadData then sends. A group the
        // filters lack has no adapter, and its field stays as it was.
        if (sortAdapter != null) sortId = sortAdapter.getFilterItem(sortAdapter.getSelectedPosition()).getId();
        if (tagKindAdapter != null) tagKind = tagKindAdapter.getFilterItem(tagKindAdapter.getSelectedPosition()).getId();
        if (tagLevelAdapter != null) tagLevel = tagLevelAdapter.getFilterItem(tagLevelAdapter.getSelectedPosition()).getId();
        // Restarts from the first page so the list shows the newly applied filters.
        loadData(SwipeRefreshPageListView.LoadDataType.INIT);
    }


}
