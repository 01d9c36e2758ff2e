/*
 * Adapts a ListeningSubtaskV2DetailResult to HSListenDataProvider by reading its data, cmsData and
 * task fields once at construction. Null text becomes an empty string, and each content entry is
 * wrapped as a ListenLRCContent line.
 */
package com.quavivik.hssubtask.listening.view.data

import android.text.TextUtils
import com.quavivik.content.listening.model.HSListenDataProvider
import com.quavivik.content.listening.model.HSListenLRCContent
import com.quavivik.hssubtask.listening.model.ListeningSubtaskV2DetailResult
import com.quavivik.hstask.api.model.SubTask
import com.quavivik.hsutils.CollectionUtils

/**
 * 听力内容适配器
 */
class ListenDataProvider(val subtask: ListeningSubtaskV2DetailResult) : HSListenDataProvider {

    override val introduction: String? = subtask.data.cmsData.introduction
        ?: ""

    /**
     * TextUtils.isEmpty treats null and an empty string alike, so a missing or blank CMS image
     * falls back to the task's image.
     */
    override val imageUrl: String = if (TextUtils.isEmpty(subtask.data.cmsData.imageUrl)) {
        subtask.data.task.imageUrl
    } else {
        subtask.data.cmsData.imageUrl
    }


    override val lrcArray: List<HSListenLRCContent> = convertLRC()

    override val audioUrl: String? = subtask.data.cmsData.audioUrl ?: ""

    override val audioDuration: Int = subtask.data.cmsData.duration

    override val title: String = subtask.data.title
        ?: ""

    override val languageId: String = subtask.data.cmsData.lang
        ?: ""

    var tempList: List<HSListenLRCContent> = emptyList()

    /**
     * 将内容转换为歌词行，结果缓存在 tempList 中
     */
    fun convertLRC(): List<HSListenLRCContent> {
        // Empty content returns an empty list and leaves tempList unchanged.
        return if (CollectionUtils.isEmpty(subtask.data.cmsData.content)) {
            emptyList()
        } else {
            // Entries are mapped only while tempList is empty; later calls return the same list
            // rather than rebuilding it.
            if (CollectionUtils.isEmpty(tempList)) {
                tempList = subtask.data.cmsData.content.map { ListenLRCContent(it) }
            }
            tempList
        }
    }

    /**
     * 以下内容为额外的必要数据，但非接口原始数据
     */
    val taskId = subtask.data.task.id
    val subtaskId = subtask.data.id

    /**
     * Starts from the subtask's status and, unlike the other fields, can be reassigned later.
     */
    var completeStatus: SubTask.SubTaskStatus = subtask.data.status
}
