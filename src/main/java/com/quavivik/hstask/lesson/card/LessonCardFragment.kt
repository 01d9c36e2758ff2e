/*
 * Shows the card wall for one section of a lesson task and reacts to rating, score, subscription
 * and subtask-completion events for that task. onCreate reads the task, section id, cached section
 * cards and task id from the arguments; onViewCreated binds the views, registers listeners and
 * calls loadData. loadData either uses the sections already on the task or calls requestTaskInfo
 * first; both paths reach requestRecentSection, then afterGetTask or the cached cards, then
 * requestSectionCardData, and end in afterGetSectionCards, which flattens the groups into cardList
 * and rebuilds the adapter. The fields task, currentSection, pageInfo, lessonSectionCards and
 * cardList are shared by all these steps and by the listener callbacks. The host activity must be
 * a LessonCardActivity, because its latest-update controller and bar-clicked flag are read through
 * casts.
 */
package com.quavivik.hstask.lesson.card

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.quavivik.common.concurrent.TaskScheduler
import com.quavivik.common.util.JsonUtils
import com.quavivik.common.util.Logger
import com.quavivik.hsbase.HSBaseApplication
import com.quavivik.hsbase.api.apimodel.BaseRequestData
import com.quavivik.hsbase.fragment.HSBaseFragment
import com.quavivik.hsibusiness.account.BusinessUtil
import com.quavivik.hsinterface.bi.HSBIInterface
import com.quavivik.hsinterface.http.HttpRequestCallback
import com.quavivik.hsrating.RatingChangeListener
import com.quavivik.hsrating.RatingManager
import com.quavivik.hsrating.model.Rating
import com.quavivik.hsrecycleview.HeaderFooterRecyclerView
import com.quavivik.hstask.R
import com.quavivik.hstask.TaskScoreManager
import com.quavivik.hstask.api.TaskApi
import com.quavivik.hstask.api.model.SubTask
import com.quavivik.hstask.api.model.Task
import com.quavivik.hstask.api.model.TaskResult
import com.quavivik.hstask.api.model.TaskSection
import com.quavivik.hstask.helper.SubtaskIntentOptions
import com.quavivik.hstask.helper.SubtaskIntentSource
import com.quavivik.hstask.lesson.LessonAPI
import com.quavivik.hstask.lesson.LessonCompleteHelper
import com.quavivik.hstask.lesson.card.helper.LastCardRequestSaveState
import com.quavivik.hstask.lesson.card.helper.LessonCardReadingHelper
import com.quavivik.hstask.lesson.card.model.LessonCardData
import com.quavivik.hstask.lesson.card.model.LessonCardResult
import com.quavivik.hstask.lesson.card.model.LessonSectionCardsData
import com.quavivik.hstask.lesson.menu.LessonMoreController
import com.quavivik.hstask.manager.SubTaskHelper
import com.quavivik.hstask.service.ITaskManagerListener
import com.quavivik.hstask.service.Subscriber
import com.quavivik.hstask.service.SubscriberListener
import com.quavivik.hstask.service.TaskManager
import com.quavivik.hstask.view.TaskUpdateBanner
import com.quavivik.hsutils.CollectionUtils
import com.quavivik.hsutils.HJTimeUtils
import com.quavivik.hsutils.ObjectUtils
import com.quavivik.hsutils.ViewUtils
import com.quavivik.hsview.DialogManager
import com.quavivik.hsview.HJBanner
import com.quavivik.hsview.loading.LoadingStatus
import com.quavivik.hsview.loading.LoadingView
import com.quavivik.hsview.loading.OnLoadingViewClickListener
import com.kotlinthree.andex.component.find

/**
 * Registers itself with TaskScoreManager and RatingManager in onAttach and removes itself in
 * onDetach; it registers with Subscriber and TaskManager in onViewCreated and removes itself in
 * onDestroy.
 */
class LessonCardFragment : HSBaseFragment(), SubscriberListener, TaskScoreManager.TaskScoreChangedListener,
        ITaskManagerListener, RatingChangeListener {

    /**
     * Set to true once a task info result with data arrives, so later task info requests no longer
     * switch the loading view to the loading state.
     */
    private var requestTaskInfoCacheSuccess = false

    /**
     * When it is non-null at onResume, checkNeedCompleteSubTask opens the completion flow for its
     * study subtask, logs the event and then clears it.
     */
    private var mNeedGotoCompleteSubTask: LessonCardData? = null

    private var mLastUpdatedIndex = 0

    private var topRightView: View? = null
    private var taskUpdateBar: TaskUpdateBanner? = null
    private var ratingTipsView: HJBanner? = null
    private var loadView: LoadingView? = null
    private var circleView: View? = null
    private lateinit var refreshRecyclerView: HeaderFooterRecyclerView
    private var adapter: LessonCardAdapterV2? = null

    private var container: LinearLayout? = null
    var popMenu: LessonMoreController? = null
    var lessonSectionCards: LessonSectionCardsData? = null
    var task: Task? = null

    var currentSection: TaskSection? = null
    /**
     * Index in cardList of the task's current subtask; set only by DEFAULT card requests, and it
     * falls back to 0 when no card matches.
     */
    private var mCurrentPosition: Int = 0

    /**
     * Holds the section count and the index of currentSection within the task's sections.
     */
    var pageInfo: PageInfo? = null

    private var currentCompleteStudySubTaskId: String? = null
    var sectionId: String? = null
    /***
     * 返回按钮click
     */
    var onBackPressed: () -> Unit = {}

    /**
     * Set when a subtask is opened through the spread-in animation, so that the next onResume
     * plays the reverse spread-out once.
     */
    private var showSpreadOutAnim = false

    /**
     * Flattened list built by flatGroup; index 0 is always the study header, so the first real
     * group sits at index 1.
     */
    private var cardList: MutableList<LessonCardData> = mutableListOf()

    /**
     * Index in cardList of the controller's last updated subtask, found by checkTaskUpdateTips.
     */
    private var latestReadTaskPosition = 0
    /**
     * Collects ids of cards updated after the controller's last time that are not yet in
     * UpdatedSubTaskCache; onActivityRestart moves them there.
     */
    private var mNewUpdatedList: MutableList<String> = ArrayList()
    /**
     * Request type passed to afterGetSectionCards when cached section cards are shown before the
     * refresh.
     */
    var mInitRequestType: RequestType = RequestType.DEFAULT
    private var titleView: TextView? = null
    private var taskID: String? = null
    /**
     * Section and subtask id of the most recent card request; requestTaskInfo compares the
     * server's current position against it to decide whether to reload.
     */
    var lastCardRequestSaveState: LastCardRequestSaveState? = null
    private lateinit var mLessonCardLatestController: LessonCardLatestController

    /**
     * DEFAULT drives the loading view and sets the card position; REFRESH is the quiet re-fetch
     * after cached cards are shown; GOTO_LASTED reloads even when the section is unchanged;
     * ANY_UNIT is the default for section switches.
     */
    enum class RequestType {
        DEFAULT,
        ANY_UNIT,
        GOTO_LASTED,
        REFRESH;
    }

    private enum class MoveState {
        IDLE,
        MOVE_LEFT,
        MOVE_RIGHT;
    }

    private var mMoveState: MoveState = MoveState.IDLE

    /**
     * Any banner click hides the update bar. Only a click on the title marks the activity's bar as
     * clicked, which stops checkTaskUpdateTips from showing it again. It then jumps to the last
     * updated section and logs the subtask id.
     */
    private val onTaskMenuBannerViewClick: (View?) -> Unit = { view ->
        taskUpdateBar?.visibility = View.GONE
        if (view?.id == R.id.view_hjbanner_title) {
            (activity as LessonCardActivity).mLatestBarClicked = true
            switchToAntherUnit(mLessonCardLatestController.lastUpdatedSelectionId, RequestType.GOTO_LASTED)
            HSBIInterface.getInstance().onEvent(context, "group_subtask_update")
                    .put("subtaskid", mLessonCardLatestController.lastUpdatedSubTask?.id).commit()
        }
    }

    /**
     * Acts only while the tip is visible. It clears the task's complete flag, so
     * checkRatingTipsView will not show the tip again. The comment event is logged only for a
     * non-null view other than the close button with a logged-in user, so the null passed from
     * onPause hides the tip without logging.
     */
    private val onRatingTipsViewClose: (View?) -> Unit = { view ->
        if (ratingTipsView != null && ratingTipsView?.visibility == View.VISIBLE) {
            ratingTipsView?.visibility = View.GONE
            LessonCompleteHelper.clearComplete(taskID)
            if (view != null && view.id != R.id.view_hjbanner_close
                    && BusinessUtil.checkLogin(activity, true, false)) {
                HSBIInterface.instance.onEvent(context, "toast_comment").commit()
            }
        }
    }

    /**
     * The top-right view acts as back; the title opens the more menu with the current task and
     * does nothing while task is null.
     */
    val onClick: (View) -> Unit = { view ->
        when (view.id) {
            R.id.lesson_card_top_right_view -> onBackPressed()
            R.id.lesson_card_top_title_view -> task?.let {
                popMenu?.updateTask(it)
                popMenu?.show()
            }
            else -> {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The Task argument is preferred; the task id comes from it, and the separate "taskid"
        // argument is read only when no Task was passed.
        task = arguments?.getSerializable("menu_task_obj") as? Task?
        sectionId = arguments.getString("task_section_id")
        lessonSectionCards = arguments.getSerializable("task_section_cards")
                as? LessonSectionCardsData

        if (task == null) {
            taskID = arguments?.getString("taskid")
        } else {
            taskID = task?.getID()
        }

        // Clears a complete flag left over from an earlier visit, so the rating tip does not show
        // on entry.
        if (LessonCompleteHelper.isComplete(taskID)) {
            LessonCompleteHelper.clearComplete(taskID)
        }

    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_lesson_card, container, false)
    }

    /**
     * The latest controller must be assigned before loadData, because afterGetSectionCards calls
     * checkTaskUpdateTips, which reads that lateinit field.
     */
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        circleView = find(R.id.lesson_card_circle_view)
        refreshRecyclerView = find(R.id.pull_refresh_recyclerview) as HeaderFooterRecyclerView
        refreshRecyclerView.layoutManager = LinearLayoutManager(context)

        titleView = find(R.id.lesson_card_top_title_view) as TextView?
        container = find(R.id.lesson_card_content) as LinearLayout?
        topRightView = find(R.id.lesson_card_top_right_view)

        loadView = find(R.id.lesson_card_loading_view) as LoadingView?
        loadView?.setLoadingBackground(-1)

        taskUpdateBar = find(R.id.lesson_card_banner) as TaskUpdateBanner?
        ratingTipsView = find(R.id.lesson_card_rating_tips) as HJBanner?
        ratingTipsView?.setContent(getString(R.string.lesson_rating_tips_text))
        ratingTipsView?.setOnBannerClickListener(onRatingTipsViewClose)
        taskUpdateBar?.setOnBannerClickListener(onTaskMenuBannerViewClick)
        titleView?.setOnClickListener(onClick)

        topRightView?.setOnClickListener(onClick)

        popMenu = LessonMoreController(activity)
        mLessonCardLatestController = (activity as LessonCardActivity).mLessonCardLatestController
        // Each time the controller delivers its result, the update tips are checked again against
        // the current cardList.
        mLessonCardLatestController.mOnResultCallback = {
            checkTaskUpdateTips()
        }
        Subscriber.getInstance().addListener(this)
        TaskManager.getInstance().addListener(this)

        // Tapping the loading view, for example in the error state, runs the whole load again.
        loadView?.setOnLoadingViewClickListener(object : OnLoadingViewClickListener {
            override fun onLoadingViewClicked(status: LoadingStatus) {
                loadData()
            }

        })
        loadData()
    }

    /**
     * Runs in order: the rating tip is refreshed, a pending completion is opened, then the return
     * animation is played if one is owed.
     */
    override fun onResume() {
        super.onResume()
        checkRatingTipsView()
        checkNeedCompleteSubTask()
        checkNeedSpreadOutAnim()
    }

    private fun checkNeedSpreadOutAnim() {
        if (showSpreadOutAnim) {
            showSpreadOutAnim = false
            // Delayed by 200 ms before the circle view spreads out.
            circleView?.postDelayed({
                CardAnimHelper.spreadOut(circleView)
            }, 200)
        }
    }

    private fun checkNeedCompleteSubTask() {
        if (mNeedGotoCompleteSubTask != null) {
            SubTaskHelper.gotoCompleteSubTask(activity, task, mNeedGotoCompleteSubTask?.study)
            afterCompleteSubTaskBI()
            mNeedGotoCompleteSubTask = null
        }
    }

    /**
     * Must run before mNeedGotoCompleteSubTask is cleared, since it reads the study type and ids
     * from it. Only "simple_video" gets the video event; "web", "scheme" and every other code log
     * the link event.
     */
    private fun afterCompleteSubTaskBI() {
        // 做完任务之后的动作
        val biName = when (mNeedGotoCompleteSubTask?.study?.type?.code) {
            "web", "scheme" -> "group_link_finish"
            "simple_video" -> "group_video_finish"
            else -> "group_link_finish"
        }
        HSBIInterface.getInstance().onEvent(context, biName).put("subtaskid",
                mNeedGotoCompleteSubTask?.study?.id).put("groupid", mNeedGotoCompleteSubTask?.subtask_id).commit()
    }

    /**
     * Ends the page event with the task id and the id of the section shown when the page pauses.
     */
    override fun onPauseBI() {
        if (activity != null) {
            val params = HashMap<String, String?>()
            params["taskid"] = taskID
            params["task_section_id"] = currentSection?.id

            HSBIInterface.getInstance().onPageEnd(activity, this, params)
        }
    }

    override fun onCreateRating(contentID: String, rating: Rating?) {}

    /**
     * Handles only the task shown here. A new rating adds one to the count, adds the score to the
     * total and sets the average; for example 4 ratings totalling 16 plus a new 5 give 21/5 = 4.2.
     * For an existing rating, a score of 0 returns without updating the menu; any other score adds
     * to the total without changing the count, so 21 plus 3 over 5 ratings gives 4.8. Math.max
     * keeps the divisor at least 1 when the count is 0.
     */
    override fun onRatingChanged(taskId: String, score: Float, isNewRating: Boolean) {
        val k = task
        if (k != null && TextUtils.equals(taskId, k.getID())) {
            if (isNewRating) {
                // 新加评分，次数
                k.setRatingTimes(k.getRatingTimes() + 1L)
                // 增量加到所有评分
                k.setStarCount(k.getStarCount() + score)
                // 设置平均得分
                k.setStar(k.getStarCount() / Math.max(1L, k.getRatingTimes()))
            } else if (score == 0f) {
                return
            } else {
                // 更新平均分。
                k.setStarCount(k.getStarCount() + score)
                k.setStar(k.getStarCount() / Math.max(1L, k.getRatingTimes()))
            }
            popMenu?.updateTask(k)
        }
    }

    /**
     * A different, non-null section id always triggers a request. The same or a null id triggers
     * one only for GOTO_LASTED, and a null id then stops at the null check in
     * requestSectionCardData.
     */
    fun switchToAntherUnit(sectionId: String?, requestType: RequestType = RequestType.ANY_UNIT) {
        if (sectionId != null && sectionId != currentSection?.id) {
            requestSectionCardData(taskID, sectionId, requestType)
        } else {
            when (requestType) {
                RequestType.GOTO_LASTED -> requestSectionCardData(taskID, sectionId, requestType)
                else -> {
                }
            }

        }
    }

    /**
     * 初始化当前Task数据
     */
    private fun loadData() {
        // The network is skipped only when the task was passed in with its sections; otherwise the
        // task info is fetched first.
        if (task != null) {
            if (task?.getTaskSections() != null) {
                checkSectionID()
                requestRecentSection(task!!)
                return
            }
        }

        requestTaskInfo()
    }

    /**
     * 获取课程的section 信息
     */
    private fun checkSectionID() {

        // Resets pageInfo to index 0 and, when a section id was given, selects the matching
        // section. If nothing matches, the task still gets the previous currentSection, which may
        // be null, and its current subtask is replaced by an empty one.
        val sectionCount = task?.getTaskSections()?.size ?: 0
        pageInfo = PageInfo(sectionCount, 0)
        if (sectionId != null) {
            task?.getTaskSections()?.forEachIndexed { index, taskSection ->
                if (taskSection.getID() == sectionId) {
                    currentSection = taskSection
                    pageInfo?.currentSectionIndex = index
                }
            }
            task?.setCurrentSection(currentSection)
            task?.setCurrentSubtask(SubTask<Any>())
        }
    }

    /**
     * 设置container的背景
     * 先缓存一份，然后再请求刷新。
     */
    fun requestRecentSection(task: Task) {
        // The id of the first tag of type "level" picks the background; a task with no such tag or
        // an unlisted id gets bg_grade_4.
        val fromTaskLevelID = task
                .tags
                .firstOrNull {
                    it.type == "level"
                }
                ?.id

        when (fromTaskLevelID) {
            "372" -> container?.setBackgroundResource(R.drawable.bg_grade_k)
            "373" -> container?.setBackgroundResource(R.drawable.bg_grade_1)
            "374" -> container?.setBackgroundResource(R.drawable.bg_grade_2)
            "375" -> container?.setBackgroundResource(R.drawable.bg_grade_3)
            "377" -> container?.setBackgroundResource(R.drawable.bg_grade_5)
            "378" -> container?.setBackgroundResource(R.drawable.bg_grade_6)
            else -> container?.setBackgroundResource(R.drawable.bg_grade_4)
        }

        // Without cached cards the section is resolved through afterGetTask. With cached cards
        // they are shown at once, and the same section is then fetched with REFRESH, which keeps
        // the loading view idle.
        if (lessonSectionCards == null) {
            afterGetTask(task)
        } else {
            afterGetSectionCards(lessonSectionCards?.getId(), mInitRequestType)
            requestSectionCardData(taskID, lessonSectionCards?.getId(), RequestType.REFRESH)
        }

    }

    /**
     * 请求task，获取到后，还要选到最新阅读的section，才能获取到卡片墙数据
     */
    fun afterGetTask(task: Task) {

        // Matches the task's current section by id and falls back to the first section when none
        // matches. It records the request state and then fetches the cards with DEFAULT.
        if (pageInfo == null) {
            pageInfo = PageInfo(task.getTaskSections().size, 0)
        }
        task.getTaskSections()?.forEachIndexed { index, taskSection ->
            if (taskSection.getID() == task.getCurrentSection()?.getID()) {
                currentSection = taskSection
                pageInfo?.currentSectionIndex = index
            }
        }
        if (currentSection == null && !CollectionUtils.isEmpty(task.getTaskSections())) {
            currentSection = task.getTaskSections()[0]
        }
        setSectionInfo(currentSection?.id)
        lastCardRequestSaveState = LastCardRequestSaveState(currentSection?.id, task.getCurrentSubtask()?.getId())
        requestSectionCardData(taskID, currentSection?.id)
    }

    /**
     * If no section matches the id, currentSection and the page index keep their previous values.
     */
    private fun setSectionInfo(sectionId: String?) {
        task?.getTaskSections()?.forEachIndexed { index, taskSection ->
            if (taskSection?.getID() == sectionId) {
                pageInfo?.currentSectionIndex = index
                currentSection = taskSection
            }
        }
    }

    /**
     * When a section id was passed, it takes priority over the server's position. A valid result
     * instead restores the last reading position saved on the device. Otherwise the result is
     * compared with the last card request.
     */
    private fun requestTaskInfo() {
        TaskApi.getTaskInfo(taskID, true, false, object : HttpRequestCallback<TaskResult>() {
            override fun onStart() {
                if (!requestTaskInfoCacheSuccess) {
                    loadView?.updateLoadingStatus(LoadingStatus.STATUS_LOADING)
                }
            }

            override fun onSuccess(result: TaskResult, requestId: Int, isResultDataValid: Boolean) {

                if (activity == null || activity.isFinishing) {
                    return
                }

                task = result.getData()

                if (task != null) {
                    requestTaskInfoCacheSuccess = true
                    if (sectionId != null) {
                        checkSectionID()
                        requestRecentSection(task!!)
                    } else if (isResultDataValid) {
                        var pair: Pair<String, String>? = null
                        // The saved position is read on a background thread, and the second
                        // runnable is posted afterwards. The pair holds the section id first and
                        // the subtask id second; with no saved pair the server's position is used
                        // unchanged.
                        TaskScheduler.executeThenPost(Runnable {
                            pair = LessonCardReadingHelper.getTaskLastReadingInfo(HSBaseApplication.getInstance().applicationContext, taskID)
                        }, Runnable {
                            if (pair != null) {
                                task?.setCurrentSubtask(SubTask<Any>())
                                task?.getCurrentSubtask()?.setId(pair!!.second)

                                task?.getTaskSections()?.forEach {
                                    if (it.getID() == pair!!.first) {
                                        currentSection = it
                                    }
                                }
                                task?.setCurrentSection(currentSection)
                            }
                            requestRecentSection(task!!)
                        })
                    } else {
                        // When cards were already requested and both server ids are non-null,
                        // matching ids return early because the shown cards are current. Different
                        // ids are saved as the reading position and trigger a reload. If either id
                        // is null, nothing reloads; only a fragment with no earlier card request
                        // reloads unconditionally.
                        if (lastCardRequestSaveState != null) {
                            if (!arrayOf(task?.getCurrentSubtask()?.getId(), task?.getCurrentSection()?.getID()).any { it == null }) {

                                //stay back 不用回退
                                if (TextUtils.equals(task?.getCurrentSubtask()?.getId(), lastCardRequestSaveState?.subtaskId) &&
                                        TextUtils.equals(task?.getCurrentSection()?.getID(), lastCardRequestSaveState?.sectionId)) {
                                    return
                                }

                                TaskScheduler.execute(Runnable {
                                    LessonCardReadingHelper.saveReadingSubTask(HSBaseApplication.getInstance().
                                            applicationContext, taskID, task?.getCurrentSection()?.getID(), task?.getCurrentSubtask()?.getId())
                                })
                                requestRecentSection(task!!)
                            }
                            return
                        }

                        requestRecentSection(task!!)
                    }

                }
            }

            // Switches to the error state only when no task is loaded yet; an existing task keeps
            // its content on screen.
            override fun onFail(data: TaskResult, requestId: Int): Boolean {
                return if (task != null) {
                    super.onFail(data, requestId)
                } else {
                    loadView?.updateLoadingStatus(LoadingStatus.STATUS_ERROR)
                    super.onFail(data, requestId)
                }
            }
        })
    }

    /**
     * Silently does nothing without both ids. The loading state is shown only for a DEFAULT
     * request with no cached cards.
     */
    private fun requestSectionCardData(taskID: String?, sectionID: String?, type: RequestType = RequestType.DEFAULT) {
        if (taskID == null || sectionID == null) {
            return
        }
        LessonAPI.getLessonCard(taskID, sectionID, object : HttpRequestCallback<LessonCardResult>() {
            override fun onStart() {
                if (type == RequestType.DEFAULT && lessonSectionCards == null) {
                    loadView?.updateLoadingStatus(LoadingStatus.STATUS_LOADING)
                }
            }

            override fun onSuccess(result: LessonCardResult, requestId: Int, isResultDataValid: Boolean) {
                // 如果当前activity是null，或者finish，可以直接return了
                if (activity == null || activity.isFinishing || result.getData() == null) {
                    return
                }
                loadView?.updateLoadingStatus(LoadingStatus.STATUS_SUCCESS)
                // True when the result is valid, nothing is cached or the fetched groups are null;
                // otherwise it is true only when the cached and fetched groups serialize to
                // different JSON. When it is false, only the id and title are copied, and the
                // adapter is kept.
                val result_data_not_change =
                        if (isResultDataValid || lessonSectionCards == null || result.getData().getGroups() == null) {
                            true
                        } else {
                            !TextUtils.equals(JsonUtils.toJson(lessonSectionCards!!.getGroups()), JsonUtils.toJson(result.getData().getGroups()))
                        }

                if (result_data_not_change) {
                    lessonSectionCards = result.getData()
                } else if (lessonSectionCards != null) {
                    lessonSectionCards?.setId(result.getData().getId())
                    lessonSectionCards?.setTitle(result.getData().getTitle())
                }
                // The flag is passed as isResultDataValid, so a false value leaves cardList and
                // the adapter untouched.
                afterGetSectionCards(sectionID, type, result_data_not_change)
            }

            // For DEFAULT requests, cached cards keep the view in the success state and only an
            // empty view shows the error state; other request types leave the loading view
            // unchanged.
            override fun onFail(data: LessonCardResult, requestId: Int): Boolean {
                if (type == RequestType.DEFAULT) {
                    if (lessonSectionCards != null) {
                        loadView?.updateLoadingStatus(LoadingStatus.STATUS_SUCCESS)
                        return super.onFail(data, requestId)
                    } else {
                        loadView?.updateLoadingStatus(LoadingStatus.STATUS_ERROR)
                    }
                }
                return super.onFail(data, requestId)
            }

        })

    }


    private fun afterGetSectionCards(sectionId: String?, requestType: RequestType = RequestType.DEFAULT) {
        afterGetSectionCards(sectionId, requestType, true)
    }

    /**
     * Records the request state and selects the section first. A one-element placeholder list
     * stands in when the cached groups are empty or null, so flatGroup still gets input. The
     * adapter and its click handlers are rebuilt only when isResultDataValid is true.
     */
    private fun afterGetSectionCards(sectionId: String?, requestType: RequestType = RequestType.DEFAULT, isResultDataValid: Boolean) {
        lastCardRequestSaveState = LastCardRequestSaveState(sectionId, task?.getCurrentSubtask()?.getId())
        var cardListTemp = mutableListOf<LessonCardData>()
        cardListTemp.add(LessonCardData())
        setSectionInfo(sectionId)
        cardListTemp = ObjectUtils.choose(!CollectionUtils.isEmpty(lessonSectionCards?.getGroups()), lessonSectionCards?.getGroups()
                ?: cardListTemp, cardListTemp)
        if (isResultDataValid) {
            cardList = flatGroup(cardListTemp)
            adapter = LessonCardAdapterV2(cardList)
            adapter?.onSubtaskClick = { t, v, groupid ->
                startStudySubTask(t!!, v, groupid)
            }

            // Exercise items are disabled for 2000 ms after a tap so that repeated taps don't open
            // the subtask twice.
            adapter?.onExerciseItemClickListener = {
                itemView, subtask, group_id ->
                ViewUtils.disableTemporarily(itemView, 2000)
                gotoSubTaskBI(subtask!!, group_id)
                SubTaskHelper.gotoSubTask(activity, task, subtask,
                        SubtaskIntentOptions.Builder().setGroupId(group_id).setSectionId(currentSection?.getID() ?: "").setSource(SubtaskIntentSource.LESSON)
                                .build())
            }

            refreshRecyclerView.adapter = adapter
        }

        // Index 1 is the first group after the study header, so its title becomes the page title.
        if (cardList.size > 1) {
            titleView?.text = cardList[1].getTitle()
        }
        // 检查是否有更新
        checkTaskUpdateTips()
        // 当前的第几个卡片
        if (task?.getCurrentSubtask() != null && requestType == RequestType.DEFAULT) {
            val index = cardList.indexOfFirst {
                it.getSubtask_id() == task?.getCurrentSubtask()?.getId()
            }
            mCurrentPosition = Math.max(index, 0)
        }

    }

    /**
     * Builds the study header, every group, and then an exercise header followed by a clone of
     * each group with a non-empty exercise list. For groups A with 2 exercises, B with an empty
     * list and C with none, the result is [header 2, A, B, C, header 3, A copy type 1]. The copy
     * is cloned so that setting its type does not change the study entry.
     */
    private fun flatGroup(list: List<LessonCardData>): MutableList<LessonCardData> {

        val resullt = mutableListOf<LessonCardData>()
        val tempExerices = mutableListOf<LessonCardData>()

        (0 until list.size).forEach {
            resullt.add(list[it])
            if (list[it].getExercises() != null) {
                if (list[it].getExercises()?.size == 0) {
                    // do not add
                } else {
                    val addData = list[it].clone()
                    addData.setType(1)
                    tempExerices.add(addData)
                }
            }
        }

        val resultList = mutableListOf<LessonCardData>()
        var data = LessonCardData()
        data.setType(2)
        data.setTitle(getString(R.string.lesson_card_study_title))
        resultList.add(data)
        resultList.addAll(resullt)
        if (tempExerices.size > 0) {
            data = LessonCardData()
            data.setType(3)
            data.setTitle(getString(R.string.lesson_card_exercise_title))
            resultList.add(data)
            resultList.addAll(tempExerices)
        }
        return resultList
    }

    /**
     * Returns early without a last updated subtask or without cards. A card counts as new when its
     * updated_at is later than the controller's last time and its id has not been shown; the
     * position of the last updated subtask is recorded. The bar is shown unless the activity says
     * it was already clicked.
     */
    fun checkTaskUpdateTips() {

        if (mLessonCardLatestController.lastUpdatedSubTask == null || CollectionUtils.isEmpty(cardList)) {
            return
        }


        cardList.forEachIndexed { index, data ->
            data.let {

                val date = it.getUpdated_at()

                if (!TextUtils.isEmpty(mLessonCardLatestController.mLastTimeStr)) {
                    val currentTS = HJTimeUtils.getTimesToLong(date)
                    val lastTS = HJTimeUtils.getTimesToLong(mLessonCardLatestController.mLastTimeStr)

                    if (currentTS > lastTS && !UpdatedSubTaskCache.getShownIds().contains(data.getSubtask_id())) {
                        mNewUpdatedList.add(data.getSubtask_id())
                    }
                }

                if (it.getSubtask_id() == mLessonCardLatestController.lastUpdatedSubTask?.id) {
                    latestReadTaskPosition = index
                }
            }
        }

        if (activity != null) {
            if (!(activity as LessonCardActivity).mLatestBarClicked) {
                taskUpdateBar?.showUpdate(mLessonCardLatestController.lastUpdatedSubTask, mLessonCardLatestController.lastUpdatedSelectionId)
            }
        }

    }

    /**
     * Sums the subtask counts of the sections before the current index; sizes 3, 2 and 4 with
     * index 2 give 5. The return inside forEachIndexed leaves the function, so a null pageInfo
     * gives the total, and a null task or sections list gives 0.
     */
    private fun getCurrentSectionPosOffset(): Int {
        var result = 0
        val prePosition = task?.getTaskSections()?.let { taskSections ->
            taskSections.forEachIndexed { index, s ->
                if (pageInfo != null) {
                    if (index == pageInfo!!.currentSectionIndex) {
                        return result
                    }
                }
                result += s.getSubtasks()?.size ?: 0
            }
            return result
        }
        if (prePosition != null) {
            result = prePosition
        }
        return result
    }

    override fun onLoadData() {}

    /**
     * On success, records the subtask as the task's current one, saves it as the reading position
     * and notifies TaskManager listeners, but only while the activity is alive.
     */
    private fun markStartStudy(subTaskId: String?, sectionId: String?) {
        SubTaskHelper.markStartStudy(taskID, subTaskId, object : HttpRequestCallback<BaseRequestData>() {
            override fun onRequestSuccess(data: BaseRequestData, requestId: Int) {
                super.onRequestSuccess(data, requestId)
                if (activity != null && !activity.isFinishing) {
                    task?.setCurrentSubtask(SubTask<Any>())
                    task?.getCurrentSubtask()?.setId(subTaskId)

                    LessonCardReadingHelper.saveReadingSubTask(HSBaseApplication.getInstance().
                            applicationContext, taskID, sectionId, subTaskId)
                    TaskManager.getInstance().notifyListeners(2, taskID, subTaskId)
                }

            }

        })
    }

    override fun onSubscribe(task: Task?, isSuccess: Boolean) {

    }

    /**
     * The dialog is dismissed in every case, but the page closes only after a successful
     * unsubscribe.
     */
    override fun onUnsubscribe(task: Task?, success: Boolean) {
        DialogManager.getInstance().dismiss()
        // 取消订阅成功，则finish页面
        if (activity != null && !activity.isFinishing && success) {
            activity.finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Subscriber.getInstance().removeListener(this)
        TaskManager.getInstance().removeListener(this)
    }

    /**
     * A score change reloads all the task and card data.
     */
    override fun onChanged(taskId: String?, score: Float) {
        onScoreChanged(score, taskId)
    }

    private fun onScoreChanged(score: Float, taskId: String?) {
        Logger.setDebug(true)
        Logger.debug("score: $score,subTaskId: $taskId")
        loadData() // 重新加载，更新界面
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        TaskScoreManager.getInstance().addListener(this)
        RatingManager.addListener(this)
    }

    override fun onDetach() {
        TaskScoreManager.getInstance().removeListener(this)
        RatingManager.removeListener(this)
        super.onDetach()
    }

    fun checkRatingTipsView() {
        if (LessonCompleteHelper.isComplete(taskID)) {
            ratingTipsView?.visibility = View.VISIBLE
        } else {
            ratingTipsView?.visibility = View.GONE
        }
    }

    /**
     * ======================================== 恢复重新开始新的学习 ===============================================
     */
    fun onActivityRestart() {
        // clear
        UpdatedSubTaskCache.getShownIds().addAll(mNewUpdatedList)
        mNewUpdatedList.clear()
        taskUpdateBar?.visibility = View.GONE
        (activity as LessonCardActivity).mLatestBarClicked = true
    }

    /**
     * =============================================监听任务完成集合====================================================
     */
    override fun onSubTaskComplete(taskObj: Task?, taskID: String?, subTaskId: String?) {
        if (task == null || task!!.getID() != taskID || lessonSectionCards == null || lessonSectionCards!!.getGroups() == null) {
            return
        }

        val k = lessonSectionCards!!

        this.checkRatingTipsView()

        k.getGroups()?.forEach {
            if (checkUpdateSubTaskComplete(it.study, subTaskId)) return
            if (it.getExercises() != null) {
                it.getExercises()?.forEach {
                    if (checkUpdateSubTaskComplete(it, subTaskId)) return
                }
            }
        }

    }

    /**
     * The id comparison ignores case; a match is marked complete and its id is recorded for
     * animStudyComplete.
     */
    private fun onStudyComplete(t: SubTask<Any>?, id: String?) {
        if (t != null && id.equals(t.getId(), true)) {
            t.setStatus(SubTask.SubTaskStatus.COMPLETE.value())
            // 标记完成
            currentCompleteStudySubTaskId = id
            animStudyComplete()

        }
    }

    /**
     * Only a subtask that is not yet complete raises the task's count, capped at the total, so 9
     * of 10 becomes 10 and 10 of 10 stays 10. With a null task it returns false before marking
     * anything, so the walk continues.
     */
    private fun checkUpdateSubTaskComplete(t: SubTask<Any>?, id: String?): Boolean {
        if (t != null && id.equals(t.getId(), true)) {
            if (t.getStatus() != SubTask.SubTaskStatus.COMPLETE) {
                // 如果未完成，则更新进度
                val k = task ?: return false
                // 自增一，不能超过总数
                k.setComplete(Math.min(k.getComplete() + 1, k.getTotal()))
                // 添加菜单的更新
                popMenu?.updateTask(k)
            }
            t.setStatus(SubTask.SubTaskStatus.COMPLETE.value())
            onStudyComplete(t, id)
            return true
        }
        return false
    }

    override fun onSubTaskReading(taskId: String?, subTaskId: String?) {}

    /**
     * ================================= 任务开启的动画=========================================
     */
    fun startStudySubTaskWithAnim(subTask: SubTask<Any>, view: View, groupId: String) {
        showSpreadOutAnim = true
        CardAnimHelper.spreadIn(this.circleView, view, object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                SubTaskHelper.gotoSubTask(activity, task, subTask,
                        SubtaskIntentOptions.Builder().setGroupId(groupId).setSectionId(currentSection?.getID() ?: "").setSource(SubtaskIntentSource.LESSON)
                                .build())
            }
        })
    }

    /**
     * 直接点击跳转到subTask
     */
    fun startStudySubTask(subTask: SubTask<Any>, view: View, groupId: String) {
        gotoSubTaskBI(subTask, groupId)
        SubTaskHelper.gotoSubTask(activity, task, subTask,
                SubtaskIntentOptions.Builder().setGroupId(groupId).setSectionId(currentSection?.getID() ?: "").setSource(SubtaskIntentSource.LESSON)
                        .build())
    }

    private fun animStudyComplete() {
        lessonSectionCards?.getGroups()?.forEach {
            if (currentCompleteStudySubTaskId == it.study?.getId()) {
            }
        }
    }

    /**
     * Passing null hides the rating tip without logging the comment event.
     */
    override fun onPause() {
        super.onPause()
        // 关闭ratingtip
        onRatingTipsViewClose(null)
    }

    /////////// =============================================== 只用于BI的分界线

    private fun gotoSubTaskBI(task1: SubTask<Any>, lessonCard: LessonCardData) {
        gotoSubTaskBI(task1, lessonCard.subtask_id)
    }

    /**
     * Maps the subtask type code to an event name, and several codes share one name. Any unlisted
     * code uses the type's template as the event name.
     */
    private fun gotoSubTaskBI(task1: SubTask<Any>, groupId: String) {
        val biName = when (task1.getType().code) {
            "simple_video" -> "group_video_study"
            "news" -> "group_reading_subtask"
            "slide" -> "group_ppt_subtask"
            "words" -> "group_word_subtask"
            "grammar" -> "group_grammar_subtask" // 语法
            "extensive_listening" -> "group_reading_subtask" // 泛听
            "intensive_listening" -> "group_listen_writing_subtask" // 精听听写，
            "extensive_listening2" -> "group_listen_subtask" // 无字幕
            "exercise" -> "group_test_subtask" // 练习
            "scheme" -> "group_link_study"
            "web" -> "group_link_study"
            else -> task1.getType().template
        }
        HSBIInterface.getInstance().onEvent(context, biName)
                .put("subtaskid", task1.getId())
                .put("groupid", groupId)
                .commit()
    }
}
