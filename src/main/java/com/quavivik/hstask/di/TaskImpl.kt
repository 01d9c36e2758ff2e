/*
 * Carries out task actions through the task API and turns replies into toasts, module bus events
 * and caller callbacks. Pinning and unpinning both post the task id as a string on the task module
 * bus. The search config is built from the hot-search reply and carries only its search hint.
 */
package com.quavivik.hstask.di

import com.quavivik.hsbase.api.apimodel.BaseRequestData
import com.quavivik.hsibusiness.task.ITask
import com.quavivik.hsibusiness.task.SearchConfig
import com.quavivik.hsibusiness.task.TaskBusConstants
import com.quavivik.hsibusiness.task.TaskCallback
import com.quavivik.hsinterface.bus.ModuleBus
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hsutils.ToastUtils
import com.quavivik.hstask.R
import com.quavivik.hstask.api.TaskApi
import com.quavivik.hstask.search.model.SearchHotResult

class TaskImpl : ITask {


    override fun doTop(taskId: String) {
        TaskApi.topTask(taskId, object : HSAPICallback<BaseRequestData>() {
            override fun onRequestSuccess(respModel: BaseRequestData, httpId: Int) {
                super.onRequestSuccess(respModel, httpId)
                ToastUtils.show(R.string.task_do_top_succeed)
                // Posted only after a successful pin. The payload maps the task-id key to the id.
                ModuleBus.post(TaskBusConstants.moduleName(), TaskBusConstants.actionTop(), mapOf("${TaskBusConstants.keyTaskId()}" to "$taskId"))
            }

            override fun onRequestFail(respModel: BaseRequestData, httpId: Int): Boolean {
                val handled = super.onRequestFail(respModel, httpId)
                // The failure toast appears only when the base handling did not already deal with
                // the failure.
                if (!handled) {
                    ToastUtils.show(R.string.task_do_top_failed)
                }
                return handled
            }
        })
    }


    override fun getSearchConfig(callback: TaskCallback<SearchConfig>?) {
        TaskApi.getSearchHot(object : HSAPICallback<SearchHotResult>() {
            // Success is handled in the variant that carries the fromCache flag, and the caller
            // gets a SearchConfig holding just the hint.
            override fun onRequestSuccess(respModel: SearchHotResult, httpId: Int, fromCache: Boolean) {
                super.onRequestSuccess(respModel, httpId, fromCache)
                val data = respModel.data
                val result = SearchConfig(data.searchHint)
                callback?.onSuccess(result)
            }

            override fun onRequestFail(respModel: SearchHotResult, httpId: Int): Boolean {
                // The caller is told of every failure before the base handling runs, whatever that
                // handling returns.
                callback?.onFail(httpId, respModel.message)
                return super.onRequestFail(respModel, httpId)
            }
        }, "")
    }

    /**
     * Unlike doTop, no API request is made here, so the success toast and cancel-top event happen
     * at once.
     */
    override fun doCancelTop(taskId: String) {
        ToastUtils.show(R.string.task_do_cancel_top_succeed)
        ModuleBus.post(TaskBusConstants.moduleName(), TaskBusConstants.actionCancelTop(), mapOf("${TaskBusConstants.keyTaskId()}" to "$taskId"))
    }

}
