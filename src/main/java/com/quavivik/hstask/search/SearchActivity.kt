/*
 * Loads the saved keywords from private preferences and shows them until a search runs. A search
 * fires two first-page requests at once, one for teachers and one for tasks, and shows each list
 * that comes back non-empty. A counter of replies still awaited decides when the nothing-found
 * view may appear. Keywords are kept most recent first, capped at ten, and written back on every
 * search. Leaving the screen unregisters it from the bus and cancels its requests.
 */
package com.quavivik.hstask.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ListView
import com.quavivik.framework.app.ServiceRegistry
import com.quavivik.hsbase.activity.HSBaseActivity
import com.quavivik.hsibusiness.task.ITask
import com.quavivik.hsibusiness.task.SearchConfig
import com.quavivik.hsibusiness.task.TaskCallback
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hsinterface.http.HSAPIGetRequest
import com.quavivik.hsinterface.http.HttpRequestManager
import com.quavivik.hstask.R
import com.quavivik.hstask.api.TaskApi
import com.quavivik.hstask.api.model.Task
import com.quavivik.hstask.api.model.TaskCreator
import com.quavivik.hstask.api.model.TaskListResult
import com.quavivik.hstask.helper.TaskDetailHelper
import com.quavivik.hstask.search.model.SearchTeachersResult
import com.quavivik.hstask.store.TaskStoreListAdapter
import com.quavivik.hstask.teacher.TeacherActivity

/**
 * The search screen of the task module: the search box (its hint from the task module's search
 * config), the keywords searched before, and the teachers and tasks found for a keyword. A
 * keyword submitted in the box goes through the presenter and the search event bus back to
 * startSearch.
 */
class SearchActivity : HSBaseActivity(), SearchContract.View, SearchTextChangeListener, SearchEventBus.Receiver {

    companion object {
        private const val TAG = "task_search"
        /**
         * Only offset 0 is ever asked for, so at most 20 teachers and 20 tasks show per keyword.
         */
        private const val PAGE_SIZE = 20
        /**
         * Cap on saved keywords; past it the oldest ones are dropped.
         */
        private const val HISTORY_SIZE = 10

        fun start(context: Context) {
            context.startActivity(Intent(context, SearchActivity::class.java))
        }
    }

    private val presenter: SearchContract.Presenter = SearchPresenter(this)
    private val history = ArrayList<String>()
    private val teachers = ArrayList<TaskCreator>()
    private val tasks = ArrayList<Task>()
    /**
     * Replies of the current search still awaited. It is set to 2 when a search starts and lowered
     * by each reply, whether it succeeded or failed.
     */
    private var pending = 0
    private lateinit var input: EditText
    private lateinit var historyView: ListView
    private lateinit var teachersView: ListView
    private lateinit var tasksView: ListView
    private lateinit var emptyView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.task_search_title)
        setContentView(R.layout.activity_task_search)
        input = findViewById(R.id.task_search_input)
        historyView = findViewById(R.id.task_search_history)
        teachersView = findViewById(R.id.task_search_teachers)
        tasksView = findViewById(R.id.task_search_tasks)
        emptyView = findViewById(R.id.task_search_empty)

        // An absent key yields the given default, and empty pieces are filtered out, so no saved
        // history gives an empty list. Entries are stored joined by newlines.
        history.addAll(getSharedPreferences(TAG, MODE_PRIVATE).getString("history", "")!!.split("\n").filter { it.isNotEmpty() })
        historyView.adapter = SearchHistoryAdapter(this, history)
        teachersView.adapter = SearchTeacherAdapter(this, teachers)
        tasksView.adapter = TaskStoreListAdapter(this, tasks)
        // setText fires afterTextChanged, which ignores a non-blank keyword, so only the submit
        // starts the search.
        historyView.setOnItemClickListener { _, _, position, _ -> input.setText(history[position]); presenter.submitSearch(history[position]) }
        teachersView.setOnItemClickListener { _, _, position, _ -> TeacherActivity.start(this, teachers[position].id) }
        // Tasks whose template type is video_task open with the detail helper's video flag set.
        tasksView.setOnItemClickListener { _, _, position, _ ->
            TaskDetailHelper.openTaskDetail(this, tasks[position].id, "video_task" == tasks[position].templateType)
        }
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Every edit reaches onSearch, but only a blank box changes what is shown.
            override fun afterTextChanged(s: Editable) = onSearch(s.toString())
        })
        // Any editor action, not only search, submits the box and is consumed by returning true.
        input.setOnEditorActionListener { _, _, _ -> presenter.submitSearch(input.text.toString()); true }
        findViewById<View>(R.id.task_search_button).setOnClickListener { presenter.submitSearch(input.text.toString()) }
        SearchEventBus.register(this)
        // The hint comes from the task service only when one is registered. With none, or on
        // failure, the layout's own hint stays.
        ServiceRegistry.getInstance().get(ITask::class.java)?.getSearchConfig(object : TaskCallback<SearchConfig> {
            override fun onSuccess(result: SearchConfig) {
                input.hint = result.hint
            }

            override fun onFail(code: Int, message: String?) {}
        })
        presenter.onNeedData()
        // The screen starts on the history, with both result lists hidden.
        showResults(false)
    }

    override fun onSearchEvent(type: Int, keyword: String) {
        // Event types other than a submission are ignored.
        if (type == SearchEventBus.TYPE_SUBMIT) startSearch(keyword)
    }

    /** A cleared box shows the keywords searched before again. */
    override fun onSearch(keyword: String) {
        if (keyword.isBlank()) showResults(false)
    }

    override fun startSearch(keyword: String?) {
        // A null or empty keyword is dropped before history or the network is touched.
        if (keyword.isNullOrEmpty()) return
        // Removing and then inserting at index 0 moves a repeated keyword to the front instead of
        // duplicating it. For example, history [b, a] becomes [a, b] when a is searched.
        history.remove(keyword)
        history.add(0, keyword)
        // With ten keywords saved, a new one makes eleven, and the last, oldest one is removed.
        while (history.size > HISTORY_SIZE) history.removeAt(history.size - 1)
        getSharedPreferences(TAG, MODE_PRIVATE).edit().putString("history", history.joinToString("\n")).apply()
        // Both searches are sent under TAG, so this cancels whatever the previous keyword still
        // has running before the counter is reset.
        HttpRequestManager.cancelRequests(TAG)
        pending = 2
        TaskApi.searchTeachersByKeyword(keyword, 0, PAGE_SIZE, object : HSAPICallback<SearchTeachersResult>() {
            override fun onRequestSuccess(data: SearchTeachersResult, statusCode: Int) = show(teachers, data.datas)
            // A failure clears its list and still lowers the counter, so the empty view and the
            // other list behave as if nothing was found.
            override fun onRequestFail(data: SearchTeachersResult?, statusCode: Int) = show(teachers, null).let { false }
        }, HSAPIGetRequest.RequestType.NET_ONLY, TAG)
        TaskApi.searchTaskByKeyword(keyword, 0, PAGE_SIZE, object : HSAPICallback<TaskListResult>() {
            override fun onRequestSuccess(data: TaskListResult, statusCode: Int) = show(tasks, data.datas)
            override fun onRequestFail(data: TaskListResult?, statusCode: Int) = show(tasks, null).let { false }
        }, HSAPIGetRequest.RequestType.NET_ONLY, TAG)
    }

    /**
     * Replaces one list's contents with a reply's items (none when null), counts that reply in,
     * and switches to the results view.
     */
    private fun <T> show(list: ArrayList<T>, found: List<T>?) {
        list.clear()
        found?.let { list.addAll(it) }
        pending--
        showResults(true)
    }

    private fun showResults(results: Boolean) {
        (historyView.adapter as SearchHistoryAdapter).notifyDataSetChanged()
        (teachersView.adapter as SearchTeacherAdapter).notifyDataSetChanged()
        (tasksView.adapter as TaskStoreListAdapter).notifyDataSetChanged()
        historyView.visibility = if (results) View.GONE else View.VISIBLE
        teachersView.visibility = if (results && teachers.isNotEmpty()) View.VISIBLE else View.GONE
        tasksView.visibility = if (results && tasks.isNotEmpty()) View.VISIBLE else View.GONE
        // The empty view waits for both replies. If teachers come back empty first, pending is 1
        // and the view stays hidden; when tasks also come back empty, pending is 0 and it shows.
        emptyView.visibility = if (results && pending == 0 && teachers.isEmpty() && tasks.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onDestroy() {
        // The bus is a process-wide object that holds its receivers, so without this the destroyed
        // screen would stay referenced and keep receiving submissions.
        SearchEventBus.unregister(this)
        // Cancels this screen's searches that are still running.
        HttpRequestManager.cancelRequests(TAG)
        presenter.onDestroy()
        super.onDestroy()
    }
}
