/*
 * Connects OCS player events to the subtask flow for one task and subtask pair. Errors are only
 * logged and then handed to the base class. A user-sign refresh is answered by OCSApi with the
 * item's lesson id. Completion reports the subtask as finished through SubtaskApi, logs the ids
 * and the item as JSON, then calls the base handler.
 */
package com.quavivik.hssubtask.ocs

import com.quavivik.common.util.JsonUtils
import com.quavivik.common.util.Logger
import com.quavivik.framework.app.RunTimeManager
import com.quavivik.hsbase.api.callback.AbLoadingApiCallBack
import com.quavivik.hssubtask.SubtaskApi
import com.quavivik.hstask.api.model.TaskResult
import com.quavivik.ocs.OCSPlayerCallback
import com.quavivik.ocs.player.entity.OCSItemEntity
import com.quavivik.ocs.playv5.core.OCSPlayerErrors

/**
 * 描述:OCS播放器最基本的实现
 */

class OCSPlayerSimpleCallback(val taskID: String?, val subtaskID: String?) : OCSPlayerCallback() {

    override fun onError(entity: OCSItemEntity?, errors: OCSPlayerErrors?) {
        Logger.log(entity?.toString())
        Logger.log(errors.toString())
        super.onError(entity, errors)
    }

    override fun onError(entity: OCSItemEntity?, errorCode: Int, message: String?) {
        Logger.log("ocs", "errorCode:$errorCode message:$message")
        Logger.log( entity?.toString())
        super.onError(entity, errorCode, message)
    }

    override fun onRefreshUserSign(entity: OCSItemEntity?): String? {
        return OCSApi.refreshUserSign(entity?.mLessonID?.toString())
    }

    override fun onComplete(entity: OCSItemEntity?, durationInMills: Int) {
        val context = RunTimeManager.instance().getContext()
        // The anonymous subclass overrides nothing, so loading and result handling come entirely
        // from AbLoadingApiCallBack.
        SubtaskApi.completeSubTask(taskID, subtaskID, object : AbLoadingApiCallBack<TaskResult>(context) {})
        Logger.log("OCS info", "taskId : $taskID ,subtaskId : $subtaskID")
        Logger.log( "OCS info", JsonUtils.toJson(entity))
        super.onComplete(entity, durationInMills)
    }
}
