/*
 * Converts listening subtasks into the audio player's item model and back, builds their download
 * entries, and keeps a per-user completion flag for each subtask. A model is tagged with vendor
 * type 3, and its extra JSON holds the whole serialized subtask; toListeningSubtask decodes only
 * models carrying that tag. The timing methods get their task and subtask ids back through that
 * decode step, so they act only on models built by toAudioItemModel or carrying the same tag and
 * JSON.
 */
package com.quavivik.hssubtask.listening

import com.quavivik.hjaudioplayer.service.AudioItemModel
import com.quavivik.hsibusiness.account.AccountHammer
import com.quavivik.hsibusiness.timing.StudyTimer
import com.quavivik.hsinterface.download.DownloadItem
import com.quavivik.hsinterface.download.HSDownloadManager
import com.quavivik.hsinterface.json.JsonUtils
import com.quavivik.hsinterface.store.KeyValueStore
import com.quavivik.hssubtask.SubtaskSchemeBuilder
import com.quavivik.hssubtask.listening.model.ListeningSubtaskV2
import com.quavivik.hstask.helper.SubtaskIntentSource

object AudioPlayItemHelper {

    fun toAudioItemModel(item: ListeningSubtaskV2, subtaskIntentSource: SubtaskIntentSource) : AudioItemModel {
        val itemModel = AudioItemModel()
        itemModel.setTitle(item.title)
        itemModel.setSelected(false)
        itemModel.setAudioUrl(item.cmsData.audioUrl)
        // This reads the audio URL back from the model, so it has to follow setAudioUrl; the local
        // path is derived from the task id, subtask id and that URL.
        itemModel.setLocalPath(HSDownloadManager.getLocalFilePath(item.task.id, item.id, itemModel.getAudioUrl()))
        itemModel.setScheme(SubtaskSchemeBuilder.buildScheme(item.task.id, item.id, item.section.id, subtaskIntentSource.name, true))

        itemModel.setVendorType(3)
        // The full subtask is stored here so that toListeningSubtask can rebuild it from the model
        // later.
        itemModel.setExtraJson(JsonUtils.toJson(item))
        itemModel.setDuration(item.cmsData.duration)

        return itemModel
    }

    /**
     * Keeps the input order, one model per subtask; an empty input gives an empty list.
     */
    fun toAudioItemModels(result: List<ListeningSubtaskV2>, subtaskIntentSource: SubtaskIntentSource) : java.util.ArrayList<AudioItemModel> {
        val list = ArrayList<AudioItemModel>()
        for (subTask in result) {
            list.add(toAudioItemModel(subTask, subtaskIntentSource))
        }
        return list
    }

    /**
     * Returns null for any model whose vendor type is not 3, without reading its JSON.
     */
    fun toListeningSubtask(itemModel: AudioItemModel) : ListeningSubtaskV2? {
        var subtask : ListeningSubtaskV2? = null
        if (3 == itemModel.getVendorType()) {
            subtask = JsonUtils.fromJson(itemModel.getExtraJson(), ListeningSubtaskV2::class.java)
        }
        return subtask
    }

    fun buildDownloadItem(v: ListeningSubtaskV2): DownloadItem {
        val downloadItem = DownloadItem(v.task.id, v.id)
        downloadItem.title = v.title
        downloadItem.taskTitle = v.task.title
        downloadItem.taskImageUrl = v.task.imageUrl
        // Unlike the player scheme, this one uses the DOWNLOADER source and passes no fifth
        // argument.
        downloadItem.scheme = SubtaskSchemeBuilder.buildScheme(v.task.id, v.id, v.section.id, SubtaskIntentSource.DOWNLOADER.name)
        downloadItem.extra = JsonUtils.toJson(v)
        downloadItem.type = v.type.template

        // Sums the sizes of all CMS media as an Int; for example, sizes 1200 and 800 give 2000,
        // and no media gives 0.
        var totalSize = 0
        for (media in v.cmsMedia) {
            totalSize += media.size
        }

        downloadItem.totalSize = totalSize
        return downloadItem
    }

    /**
     * Does nothing for a null model, for another vendor type, or when decoding yields no subtask
     * or no task.
     */
    fun startTiming(model: AudioItemModel?) {
        if (model != null && 3 == model.getVendorType()) {
            val v = toListeningSubtask(model)
            if (v != null && v.task != null) {
                StudyTimer.startTiming(v.task.id, v.id)
            }
        }
    }

    fun endTiming(model: AudioItemModel?) {
        if (model != null && 3 == model.getVendorType()) {
            val v = toListeningSubtask(model)
            if (v != null && v.task != null) {
                StudyTimer.endTiming(v.task.id, v.id)
            }
        }
    }


    /**
     * 判断小组是否完成
     */
    fun hasSubTaskCompleted(item: ListeningSubtaskV2): Boolean {
        // Gives false when no flag has been saved for this user and subtask.
        return KeyValueStore.getBoolean(getSubTaskDBKey(item), false, false);
    }

    /**
     * 保存小组完成状态
     */
    fun saveSubTaskCompleted(item: ListeningSubtaskV2) {
        KeyValueStore.putBoolean(getSubTaskDBKey(item), true, false)
    }

    /**
     * Joins the current user id, task id and subtask id with hyphens, for example "u1-t9-s3", so
     * each account keeps its own completion state.
     */
    private fun getSubTaskDBKey(v: ListeningSubtaskV2): String {
        val account = AccountHammer.getInstance()
        return "${account.getUserId()}-${v.task.id}-${v.id}";
    }
}
