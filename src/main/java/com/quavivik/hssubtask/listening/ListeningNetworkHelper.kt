/*
 * Decides whether an audio item may play without asking the user, and otherwise asks through a
 * dialog, reporting the outcome as a Boolean callback. Both checkMobileNetworkOptionEnable and
 * continuePlay run an isAudioCanPlay check and fall back to showAlter when it fails. A check
 * passes if the network type equals 10 or the cellular preference is on, if that URL is already
 * playing, or if a non-empty local file exists for it. The preference under
 * key_listening_cellular_enable is shared state: confirming the dialog sets it to true, so later
 * checks pass without a prompt. The callback runs at once or later from a dialog button.
 */
package com.quavivik.hssubtask.listening

import android.text.TextUtils
import android.view.View
import com.quavivik.common.util.NetworkUtils
import com.quavivik.common.util.ToastUtils
import com.quavivik.framework.app.RunTimeManager
import com.quavivik.hjaudioplayer.service.AudioItemModel
import com.quavivik.hjaudioplayer.util.AudioPlayerHelper
import com.quavivik.hsbase.HSBaseApplication
import com.quavivik.hsinterface.download.OfflineDownloadManager
import com.quavivik.hsinterface.preference.PreferenceHelper
import com.quavivik.hssubtask.R
import com.quavivik.hsview.dialog.HSDialog
import java.io.File

class ListeningNetworkHelper {

    companion object {

        /**
         * 是否允许运行非 Wi-Fi 网络下播放音频
         */
        fun isMobileNetworkOptionEnable() = PreferenceHelper.getBoolean("key_listening_cellular_enable", false)

        /**
         * 改变是否非 Wi-Fi 网络下允许运行音频播放的状态
         */
        fun changeMobileNetworkOption(enable: Boolean) {
            PreferenceHelper.putBoolean("key_listening_cellular_enable", enable)
        }

        /**
         * 判断是否允许播放音频（非Wi-Fi状态下也允许）
         */
        fun isListeningNetworkOptionAllow() =
                NetworkUtils.getNetworkType(HSBaseApplication.getInstance().applicationContext) == 10 || isMobileNetworkOptionEnable()

        /**
         * Checks run in order from cheapest to costliest: network and preference, then current
         * playback, then the local file, which only items of type 3 may use; items of every other
         * type fail once the first two checks fail.
         */
        fun isAudioCanPlay(item: AudioItemModel): Boolean {
            if (isListeningNetworkOptionAllow()) {
                // 允许播放
                return true
            }

            if (AudioPlayerHelper.isPlaying(HSBaseApplication.getInstance(), item.getAudioUrl())) {
                // 当前已经播放该文件，因此允许播放
                return true
            }

            if (item.getType() != 3) {
                return false
            }

            var path = item.getLocalPath()

            // With no stored path, the path is resolved from the item's subtask; if no subtask is
            // found, the item cannot play.
            if (TextUtils.isEmpty(path)) {
                // 查询子任务信息，得到本地缓存文件路径
                val subtask = AudioPlayItemHelper.toListeningSubtask(item) ?: return false
                path = OfflineDownloadManager.getOfflineFilePath(subtask.task.id, subtask.id, item.getAudioUrl())
                // The resolved path is stored on the item even when no file exists yet, so later
                // calls skip the subtask lookup and only check the file.
                item.setLocalPath(path)
            }

            return fileExists(path)
        }

        fun checkMobileNetworkOptionEnable(audioItemModel: AudioItemModel, callback: (Boolean) -> Unit) {
            if (isAudioCanPlay(audioItemModel)) {
                callback(true)
            } else {
                showAlter(callback)
            }
        }

        /**
         * Unlike the item overload there is no type check, and the offline path is looked up on
         * every call.
         */
        fun isAudioCanPlay(taskId: String?, subtaskId: String?, audioUrl: String): Boolean {
            return isListeningNetworkOptionAllow()
                    || AudioPlayerHelper.isPlaying(HSBaseApplication.getInstance(), audioUrl)
                    || fileExists(OfflineDownloadManager.getOfflineFilePath(taskId, subtaskId, audioUrl))
        }

        fun continuePlay(taskId: String?, subtaskId: String?, audioUrl: String, callback: (Boolean) -> Unit) {
            if (isAudioCanPlay(taskId, subtaskId, audioUrl)) {
                callback(true)
            } else {
                showAlter(callback)
            }
        }

        private fun fileExists(path: String?): Boolean {
            if (TextUtils.isEmpty(path)) {
                return false
            }

            val file = File(path!!)

            // A zero-length file counts as missing, so an empty download does not allow playback.
            return file.exists() && file.length() > 0L
        }

        private fun showAlter(callback: (Boolean) -> Unit) {
            // With no network at all, a toast is shown and false is reported without a dialog.
            if (!NetworkUtils.isNetworkAvailable(RunTimeManager.instance().getContext())) {
                ToastUtils.show(RunTimeManager.instance().getContext(), R.string.play_list_offline)
                callback(false)
                return
            }

            // With no current activity to host the dialog, the callback gets true and playback
            // goes ahead without a prompt.
            val dialog = HSDialog(HSBaseApplication.getInstance().getCurrentActivity() ?: run {
                callback(true)
                return
            })

            dialog.setTitle(R.string.play_list_not_wifi_remind)
            dialog.setNegativeButton(R.string.cancel, CancelClickListener(dialog, callback))
            dialog.setPositiveButton(R.string.play_list_open, ConfirmClickListener(dialog, callback))
            dialog.show()
        }

        private class CancelClickListener constructor(private val dialog: HSDialog,
                                                      private val callback: (Boolean) -> Unit) : View.OnClickListener {

            override fun onClick(v: View?) {
                dialog.dismiss()
                callback(false)
            }
        }

        private class ConfirmClickListener constructor(private val dialog: HSDialog,
                                                       private val callback: (Boolean) -> Unit) : View.OnClickListener {
            override fun onClick(v: View?) {
                // The option is saved before the callback, so checks made from inside the callback
                // already pass.
                changeMobileNetworkOption(true)
                dialog.dismiss()
                callback(true)
            }
        }
    }
}
