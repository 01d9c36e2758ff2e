/*
 * Keeps the listening play mode consistent across every screen that shows a play-mode toggle. The
 * mode is an int preference, where 2 is list loop and 3 is single loop, and it defaults to 3.
 * nextPlayMode flips the stored mode and then updates the icon, the preference and the player
 * controller, shows a toast and sends an analytics event. showPlayModeIntoView only redraws the
 * icon from the stored mode. Icons and event keys are chosen by matching (mode, image source)
 * pairs.
 */
package com.quavivik.hssubtask.listening

import android.widget.ImageView
import com.quavivik.content.listening.player.ListeningPlayerController
import com.quavivik.hsinterface.bi.BIHelper
import com.quavivik.hsinterface.preference.PreferenceHelper
import com.quavivik.hssubtask.R
import com.quavivik.hsutils.ToastUtils

/**
 * 提供不同版本播放器模式设置UI页面，都通过这个helper一致性处理
 */
class PlayModeHelper {

    /**
     * The image source changes only the analytics key, because both sources map to the same icons.
     */
    enum class ImageFrom {
        PLAY_LIST,//当前图片来源于播放列表
        EXTENSIVE_BOTTOM_DETAIL//当前图片来源于问鼎或点击播放列表返回后，底部
    }

    companion object {
        //加载上次的播放模式
        fun getLastPlayMode() =
            PreferenceHelper
                .getInt("key_listening_play_mode", 3)

        /**
         * 图标修改
         */
        fun nextPlayMode(imageView: ImageView, imageFrom: ImageFrom) {
            val lastPlayMode = getLastPlayMode()
            // A stored value other than 2 or 3 matches neither branch, so the mode resets to 2
            // (list loop) and the toast text stays empty.
            var nextPlayMode = 2
            var toastMessage = ""
            when (lastPlayMode) {
                //切换到单曲循环
                2 -> {
                    nextPlayMode = 3
                    toastMessage = imageView.context.resources.getString(R.string.play_list_mode_single_loop)

                }
                //切换到列表循环
                3 -> {
                    nextPlayMode = 2
                    toastMessage = imageView.context.resources.getString(R.string.play_list_mode_list_loop)

                }
            }
            // The icon reflects the new mode; switching from 2 to 3 shows
            // extensive_listen_list_repeat_mode.
            imageView.setImageResource(getPlayModeImageRes(Pair(nextPlayMode, imageFrom)))
            // The stored value is what showPlayModeIntoView and the next toggle read back.
            PreferenceHelper.putInt("key_listening_play_mode", nextPlayMode)
            ListeningPlayerController.getInstance().setPlayMode(nextPlayMode)
            ToastUtils.show(toastMessage)
            // The event key follows the new mode, so switching from 3 to 2 in the play list sends
            // listLoopPlayListClick.
            BIHelper.getInstance()
                .onEvent(
                    imageView.context,
                    getBIKey(Pair(nextPlayMode, imageFrom))
                )
                .send()
        }

        /**
         * 图标显示
         */
        fun showPlayModeIntoView(imageView: ImageView, imageFrom: ImageFrom) {
            imageView.setImageResource(getPlayModeImageRes(Pair(getLastPlayMode(), imageFrom)))
        }


        /**
         * 根据播放模式和图片来源定位到图标资源
         */
        private fun getPlayModeImageRes(pair: Pair<Int, ImageFrom>): Int {
            // Pair compares by its components, so each branch matches on mode and source together,
            // and any mode outside 2 and 3 gets the list loop icon.
            return when (pair) {
                Pair(
                    2,
                    ImageFrom.PLAY_LIST
                ) -> {
                    R.drawable.extensive_listen_list_repeat_mode_loop
                }

                Pair(
                    2,
                    ImageFrom.EXTENSIVE_BOTTOM_DETAIL
                ) -> {
                    R.drawable.extensive_listen_list_repeat_mode_loop
                }

                Pair(
                    3,
                    ImageFrom.PLAY_LIST
                ) -> {
                    R.drawable.extensive_listen_list_repeat_mode
                }

                Pair(
                    3,
                    ImageFrom.EXTENSIVE_BOTTOM_DETAIL
                ) -> {
                    R.drawable.extensive_listen_list_repeat_mode
                }

                else -> R.drawable.extensive_listen_list_repeat_mode_loop
            }
        }

        private fun getBIKey(pair: Pair<Int, ImageFrom>): String {
            // Any mode outside 2 and 3 falls to the else branch and sends the single loop bottom
            // detail key.
            return when (pair) {
                Pair(
                    2,
                    ImageFrom.PLAY_LIST
                ) -> {
                    ListeningBIKeys.listLoopPlayListClick()
                }

                Pair(
                    2,
                    ImageFrom.EXTENSIVE_BOTTOM_DETAIL
                ) -> {
                    ListeningBIKeys.listLoopBottomDetailClick()
                }

                Pair(
                    3,
                    ImageFrom.PLAY_LIST
                ) -> {
                    ListeningBIKeys.singleLoopPlayListClick()
                }

                Pair(
                    3,
                    ImageFrom.EXTENSIVE_BOTTOM_DETAIL
                ) -> {
                    ListeningBIKeys.singleLoopBottomDetailClick()
                }

                else -> ListeningBIKeys.singleLoopBottomDetailClick()
            }
        }
    }
}
