/*
 * Loads the play list for an extensive-listening screen and starts playback of the subtask named
 * by the launching Intent. The constructor reads the ids and entry source from the Intent extras.
 * onNeedData then picks one of three sources: a server request, the finished downloads read on a
 * background thread, or the list already held by ExtensiveListeningPlayManager. Each path looks
 * for the item whose task id and subtask id both match, hands it to the view and starts playback,
 * asking about mobile data first when needed. mGotDataSuccess records that a list was shown, so
 * later empty or failed loads keep the success state. The constructor registers for play-item
 * changes, and onDestroy must be called to clear the view and unregister.
 */
package com.quavivik.hssubtask.listening

import android.content.Intent
import android.text.TextUtils
import com.quavivik.common.concurrent.AsyncExecutor
import com.quavivik.content.listening.player.ListeningPlayerController
import com.quavivik.hjaudioplayer.PlayControl
import com.quavivik.hjaudioplayer.service.AudioItemModel
import com.quavivik.hsinterface.download.DownloadExtraKeys
import com.quavivik.hsinterface.download.DownloadItem
import com.quavivik.hsinterface.http.HttpRequestCallback
import com.quavivik.hsinterface.json.JsonUtils
import com.quavivik.hssubtask.SubtaskApi
import com.quavivik.hssubtask.listening.ExtensiveListeningContract.DataLogicStatus
import com.quavivik.hssubtask.listening.ExtensiveListeningContract.IView
import com.quavivik.hssubtask.listening.helper.ExtensiveListeningPlayManager
import com.quavivik.hssubtask.listening.helper.ListeningAudioPlayItemChangeManager
import com.quavivik.hssubtask.listening.helper.ListeningPlayCompletionCallback
import com.quavivik.hssubtask.listening.model.ListeningPlayListResult
import com.quavivik.hssubtask.listening.model.ListeningSubtaskV2
import com.quavivik.hstask.helper.SubtaskIntentSource
import com.quavivik.hsutils.CollectionUtils
import kotlin.jvm.internal.Ref

class ExtensiveListeningPresenter(val intent: Intent, var mIView: IView?) : ExtensiveListeningContract.Presenter,
        ListeningAudioPlayItemChangeManager.ListeningAudioPlayItemChangeListener {

    private var mTaskId: String = ""
    private var mSubTaskId: String = ""
    private var mSectionId: String = ""
    /**
     * Stays UNKNOWN when the "from" extra is missing or empty.
     */
    private var mSubtaskIntentSource: SubtaskIntentSource = SubtaskIntentSource.UNKNOWN
    /**
     * True only when "from_notify" is present and parses as true; any other text counts as false.
     */
    private var isFromNotify: Boolean = false
    private var isFromDownloadedTaskTab: Boolean = false

    init {
        // The favourites' play list is opened without a section (or any id): missing extras read
        // as empty.
        mTaskId = intent.getStringExtra("taskid") ?: ""
        mSubTaskId = intent.getStringExtra("subtaskid") ?: ""
        mSectionId = intent.getStringExtra("sectionid") ?: ""
        val fromNotifyStr = intent.getStringExtra("from_notify")
        isFromNotify = !TextUtils.isEmpty(fromNotifyStr) && java.lang.Boolean.parseBoolean(fromNotifyStr)
        val fromStr = intent.getStringExtra("from")
        if (TextUtils.isEmpty(fromStr)) {
            mSubtaskIntentSource = SubtaskIntentSource.UNKNOWN
        } else {
            // The extra must be the exact name of a SubtaskIntentSource constant, because valueOf
            // throws IllegalArgumentException for any other text.
            mSubtaskIntentSource = SubtaskIntentSource.valueOf(fromStr)
        }
        if (mSubtaskIntentSource === SubtaskIntentSource.DOWNLOADER) {
            isFromDownloadedTaskTab = TextUtils.equals(intent.getStringExtra(DownloadExtraKeys.KEY_TAB),
                    DownloadExtraKeys.TAB_DOWNLOADED)
        }
        // Registered for the presenter's whole life. onDestroy removes it, and it must, since the
        // manager is a process-wide instance.
        ListeningAudioPlayItemChangeManager.getInstance().addListener(this)
    }

    /**
     * Set once a list has reached the view. After that, an empty or failed load keeps
     * PLAY_LIST_SUCCESS instead of showing an error.
     */
    private var mGotDataSuccess: Boolean = false

    /**
     * Set when a mobile-data prompt is opened. While it is true, setPlayList opens no second
     * prompt.
     */
    private var mIsChecking = false

    /**
     * Routing example: LESSON, FAVORITE or MENU not opened from a notification always goes to the
     * server. DOWNLOADER reads downloads, or reuses the current list when opened from a
     * notification. Everything else (UNKNOWN, or a lesson opened from a notification) reuses the
     * in-memory list and requests the server only when that list is empty.
     */
    override fun onNeedData() {
        if (!isFromNotify && (mSubtaskIntentSource === SubtaskIntentSource.LESSON || mSubtaskIntentSource === SubtaskIntentSource.FAVORITE || mSubtaskIntentSource === SubtaskIntentSource.MENU)) {
            fetchPlayList()
        } else if (mSubtaskIntentSource === SubtaskIntentSource.DOWNLOADER) {
            if (isFromNotify) {
                showLastDownloadedPlayList()
            } else {
                fetchDownloadedPlayList()
            }
        } else if (CollectionUtils.isEmpty(ExtensiveListeningPlayManager.getInstance().playItems)) {
            fetchPlayList()
        } else {
            mIView?.onViewLoadingStatus(DataLogicStatus.LOADING_PLAY_LIST)
            // If the requested subtask is not in the list already playing, playback stops and the
            // server list replaces it.
            findPlayItemModel(ExtensiveListeningPlayManager.getInstance().playItems) { index, taskInfo, playItem ->
                if (index == -1 || taskInfo == null || playItem == null) {
                    PlayControl.instance.stop()
                    fetchPlayList()
                } else {
                    mIView?.onUpdatePlayList(ExtensiveListeningPlayManager.getInstance().playItems, taskInfo, playItem)
                    mGotDataSuccess = true
                    mIView?.onViewLoadingStatus(DataLogicStatus.PLAY_LIST_SUCCESS)
                    // Keeps the player controller's position in step with the item the view now
                    // shows.
                    ListeningPlayerController.getInstance().setCurrentIndex(index)
                }
            }
        }
    }

    /**
     * Two Runnables share the Ref holder. The first fills it off the main flow, and the second
     * reads it, so the code relies on the second running after the first.
     */
    private fun fetchDownloadedPlayList() {
        mIView?.onViewLoadingStatus(DataLogicStatus.LOADING_PLAY_LIST)
        val downloadedItems: Ref.ObjectRef<List<DownloadItem>> = Ref.ObjectRef()
        downloadedItems.element = java.util.ArrayList<DownloadItem>()
        // A null result and any exception both become an empty list, so the completion step
        // reports PLAY_LIST_ERROR.
        val callback = { data: List<DownloadItem>? ->
            if (data == null) {
                downloadedItems.element = java.util.ArrayList<DownloadItem>()
            } else {
                downloadedItems.element = data
            }
        }
        AsyncExecutor.execute(object : Runnable {
            override fun run() {
                try {
                    callback(DownloadService.instance.findFinishedDownloadsByGroup(SubtaskApi.DWNLOAD_GROUP_LISTENING))
                } catch (e: Exception) {
                    e.printStackTrace()
                    callback(null)
                }
            }
        }, Runnable {
            if (CollectionUtils.isEmpty(downloadedItems.element)) {
                mIView?.onViewLoadingStatus(DataLogicStatus.PLAY_LIST_ERROR)
                ListeningPlayerController.getInstance().setPlayListError(true)
            } else {
                fun getListeningSubtask(downloadItem: DownloadItem): ListeningSubtaskV2? {
                    return JsonUtils.fromJson(downloadItem.extra, ListeningSubtaskV2::class.java)
                }
                fun filterOutNull(obj: ListeningSubtaskV2?): Boolean {
                    return obj != null
                }
                // Each download's extra JSON is parsed into a subtask, and items that do not parse
                // are dropped. The cast only restates the non-null element type after the filter.
                // Downloaded data is passed as not cached.
                setPlayList(downloadedItems.element.map(::getListeningSubtask).filter(::filterOutNull) as List<ListeningSubtaskV2>, false)
            }
        })

    }

    /**
     * Same reuse logic as the notification branch of onNeedData, but the fallback reads local
     * downloads instead of the server.
     */
    private fun showLastDownloadedPlayList() {
        if (CollectionUtils.isEmpty(ExtensiveListeningPlayManager.getInstance().playItems)) {
            fetchDownloadedPlayList()
        } else {
            mIView?.onViewLoadingStatus(DataLogicStatus.LOADING_PLAY_LIST)
            findPlayItemModel(ExtensiveListeningPlayManager.getInstance().playItems) { index, taskInfo, playItem ->
                if (index == -1 || taskInfo == null || playItem == null) {
                    PlayControl.instance.stop()
                    fetchDownloadedPlayList()
                } else {
                    mIView?.onUpdatePlayList(ExtensiveListeningPlayManager.getInstance().playItems, taskInfo, playItem)
                    mGotDataSuccess = true
                    mIView?.onViewLoadingStatus(DataLogicStatus.PLAY_LIST_SUCCESS)
                    ListeningPlayerController.getInstance().setCurrentIndex(index)
                }
            }
        }
    }

    /**
     * Favourites use their own endpoint with no task or section id. Every other source asks for
     * the list of mTaskId and mSectionId.
     */
    private fun fetchPlayList() {
        val httpRequest: HttpRequestCallback<ListeningPlayListResult> = object : HttpRequestCallback<ListeningPlayListResult>() {
            override fun onRequestStart() {
                super.onRequestStart()
                mIView?.onViewLoadingStatus(DataLogicStatus.LOADING_PLAY_LIST)
            }

            override fun onRequestSuccess(result: ListeningPlayListResult, notModified: Int, typeOfCache: Boolean) {
                super.onRequestSuccess(result, notModified, typeOfCache)
                if (mIView != null) {
                    // Outcomes: a cached response with no data is ignored while the network answer
                    // is awaited. A network response with no data before any success shows an
                    // error. Every other response goes to setPlayList.
                    if (!(typeOfCache && CollectionUtils.isEmpty(result.datas))) {
                        if (CollectionUtils.isEmpty(result.datas) && !mGotDataSuccess) {
                            ListeningPlayerController.getInstance().setPlayListError(true)
                            mIView?.onViewLoadingStatus(DataLogicStatus.PLAY_LIST_ERROR)
                        } else {
                            setPlayList(result.datas, typeOfCache)
                        }
                    }
                }

            }

            // A failure after a list was shown restores the success state, so the visible list
            // stays usable.
            override fun onRequestFail(model: ListeningPlayListResult, type: Int): Boolean {
                if (mGotDataSuccess) {
                    mIView?.onViewLoadingStatus(DataLogicStatus.PLAY_LIST_SUCCESS)
                } else {
                    mIView?.onViewLoadingStatus(DataLogicStatus.PLAY_LIST_ERROR)
                }
                return super.onRequestFail(model, type)
            }
        }
        if (mSubtaskIntentSource === SubtaskIntentSource.FAVORITE) {
            SubtaskApi.getFavoritePlayList(httpRequest)
        } else {
            SubtaskApi.getPlayList(mTaskId, mSectionId, httpRequest)
        }
    }

    /**
     * The view's list is replaced only when the requested subtask is found or the first item is
     * used as a fallback. A cached list that misses the subtask leaves the view loading until the
     * network result arrives.
     */
    private fun setPlayList(list: List<ListeningSubtaskV2>, typeOfCache: Boolean) {
        val audioItemModels: ArrayList<AudioItemModel> = AudioPlayItemHelper.toAudioItemModels(list, mSubtaskIntentSource)
        val result: Pair<AudioItemModel?, ListeningSubtaskV2?> = findCurrentModel(list, audioItemModels)
        if (CollectionUtils.isEmpty(audioItemModels)) {
            ListeningPlayerController.getInstance().setPlayListError(true)
            mIView?.onViewLoadingStatus(DataLogicStatus.PLAY_LIST_ERROR)
        } else if (result.first == null || result.second == null) {
            ListeningPlayerController.getInstance().setPlayListError(true)
            // The requested subtask is not in the list: fall back to the first item, except for cached data
            if (typeOfCache || mGotDataSuccess) {
                if (typeOfCache) {
                    mIView?.onViewLoadingStatus(DataLogicStatus.LOADING_PLAY_LIST)
                } else {
                    playFirstItem(audioItemModels, list)
                    mGotDataSuccess = true
                }
            } else {
                playFirstItem(audioItemModels, list)
                mGotDataSuccess = true
            }
        } else {
            mIView?.onUpdatePlayList(list, result.first!!, result.second!!)
            mGotDataSuccess = true
            mIView?.onViewLoadingStatus(DataLogicStatus.PLAY_LIST_SUCCESS)
            // Playback starts at once when allowed. Otherwise the user is asked about mobile data,
            // and playback starts in the callback if the user allows it.
            if (ListeningNetworkHelper.isAudioCanPlay(result.first!!)) {
                ExtensiveListeningPlayManager.getInstance().play(list, audioItemModels, result.first!!, true, ListeningPlayCompletionCallback())
            } else if (!mIsChecking) {
                mIsChecking = true
                // The list and models are captured, so the prompt's answer starts the list that
                // was current when it opened.
                ListeningNetworkHelper.checkMobileNetworkOptionEnable(result.first!!) { allowed ->
                    if (allowed) {
                        ExtensiveListeningPlayManager.getInstance().play(list, audioItemModels, result.first!!, true, ListeningPlayCompletionCallback())
                    }
                }
            }
        }
    }

    /**
     * The caller has already checked that audioItemModels is not empty, so index 0 exists. If the
     * first model cannot be turned back into a subtask, nothing is shown or played.
     */
    private fun playFirstItem(audioItemModels: ArrayList<AudioItemModel>, list: List<ListeningSubtaskV2>) {
        val currentItem: AudioItemModel = audioItemModels[0]
        val currentTaskInfo = AudioPlayItemHelper.toListeningSubtask(currentItem)
        if (currentTaskInfo != null) {
            mIView?.onUpdatePlayList(list, currentItem, currentTaskInfo)
            // Announces index 0 as the new play item to every registered listener.
            ListeningAudioPlayItemChangeManager.getInstance().notifyPlayItemChange(0, *arrayOf<Any>(currentTaskInfo))
            if (ListeningNetworkHelper.isAudioCanPlay(currentItem)) {
                ExtensiveListeningPlayManager.getInstance().play(list, audioItemModels, currentItem, true, ListeningPlayCompletionCallback())
            } else {
                // Unlike setPlayList, this path prompts without first checking mIsChecking.
                mIsChecking = true
                ListeningNetworkHelper.checkMobileNetworkOptionEnable(currentItem) { allowed ->
                    if (allowed) {
                        ExtensiveListeningPlayManager.getInstance().play(list, audioItemModels, currentItem, true, ListeningPlayCompletionCallback())
                    }
                }
            }
        }
    }

    /**
     * Relies on models[i] matching list[i], so toAudioItemModels must keep one model per subtask
     * in the same order. Example: with three subtasks and a match at index 1, the pair is
     * (models[1], list[1]). The first match wins, and no match gives (null, null).
     */
    private fun findCurrentModel(list: List<ListeningSubtaskV2>, models: ArrayList<AudioItemModel>): Pair<AudioItemModel?, ListeningSubtaskV2?> {
        for (i in list.indices) {
            val subtask: ListeningSubtaskV2 = list[i]
            if (subtask.task.id == mTaskId) {
                if (subtask.id == mSubTaskId) {
                    return Pair(models[i], subtask)
                }
            }
        }
        return Pair<AudioItemModel?, ListeningSubtaskV2?>(null, null)
    }


    /**
     * Builds the model for the matched item on demand instead of using a parallel list. The
     * callback runs exactly once, at once, with index -1 and nulls when no item matches both ids.
     */
    private fun findPlayItemModel(list: ArrayList<ListeningSubtaskV2>, callback: (Int, AudioItemModel?, ListeningSubtaskV2?) -> Unit) {
        for (i in list.indices) {
            val task: ListeningSubtaskV2 = list[i]
            if (task.task.id == mTaskId) {
                if (task.id == mSubTaskId) {
                    callback.invoke(i, AudioPlayItemHelper.toAudioItemModel(task, mSubtaskIntentSource), task)
                    return
                }
            }
        }
        callback.invoke(-1, null, null)
    }

    override fun onListeningAudioPlayItemChange(playItem: ListeningSubtaskV2) {
        // Passes the new play item to the view so it can load that subtask's details. This does
        // nothing once onDestroy has cleared mIView.
        mIView?.onRequestNewSubTaskDetail(playItem)
    }

    override fun onDestroy() {
        // Callbacks from requests or background work that finish later use safe calls on mIView,
        // so they stop updating the view.
        mIView = null
        ListeningAudioPlayItemChangeManager.getInstance().removeListener(this)
    }
}
