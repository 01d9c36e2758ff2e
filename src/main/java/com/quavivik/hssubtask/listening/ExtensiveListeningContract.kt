/*
 * Defines the contract between the extensive listening view and its presenter. The presenter
 * reports progress through DataLogicStatus, from loading the play list to waiting for subtask
 * details. It then pushes the play queue with the current audio item and asks the view to load
 * another subtask's detail.
 */
package com.quavivik.hssubtask.listening

import com.quavivik.hjaudioplayer.service.AudioItemModel
import com.quavivik.hsbase.mvp.ILifecyclePresenter
import com.quavivik.hsbase.mvp.IMVPView
import com.quavivik.hssubtask.listening.model.ListeningSubtaskV2

interface ExtensiveListeningContract {

    interface IView : IMVPView<Presenter> {

        /**
         * 数据逻辑层修改 给UI层的状态，UI层自己分配去对应的ViewBlock去执行
         */
        fun onViewLoadingStatus(loadingStatus: DataLogicStatus)

        /**
         * 初始化播放队列
         */
        fun onUpdatePlayList(
            items: List<ListeningSubtaskV2>,
            currentItemModel: AudioItemModel,
            currentItem: ListeningSubtaskV2
        )

        fun onRequestNewSubTaskDetail(playItem: ListeningSubtaskV2)
    }

    interface Presenter : ILifecyclePresenter

    enum class DataLogicStatus {
        LOADING_PLAY_LIST,//获取播放列表中，可以展示loading状态
        PLAY_LIST_SUCCESS,
        PLAY_LIST_ERROR,
        WAITING_LOAD_SUBTASK_DETAIL//获取playList成功后，开始获取详情
    }

}
