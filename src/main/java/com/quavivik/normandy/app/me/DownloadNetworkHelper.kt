/*
 * Decides whether a download may go ahead on the current network, and stores the user's consent to
 * cellular downloads in one boolean preference. checkDownloadMobileNetworkOptionEnable answers at
 * once when the network type or the stored preference allows it, or when NetworkUtils reports no
 * mobile network. Otherwise it posts to the main thread and shows a confirmation dialog. Accepting
 * the dialog saves true, so later checks pass without asking. Results from the dialog, or from a
 * missing activity, reach the callback through AsyncExecutor rather than on the caller's thread.
 */
package com.quavivik.normandy.app.me

import android.os.Handler
import android.os.Looper
import android.view.View
import com.quavivik.common.concurrent.AsyncExecutor
import com.quavivik.common.util.NetworkUtils
import com.quavivik.framework.app.AppRuntime
import com.quavivik.hsinterface.store.PreferenceStore
import com.quavivik.hsview.dialog.CommonDialog
import com.quavivik.normandy.QuavivikApplication
import com.quavivik.normandy.R
import kotlin.jvm.JvmStatic

object DownloadNetworkHelper {

    @JvmStatic
    fun isDownloadMobileNetworkOptionEnable(): Boolean {
        // Defaults to false, so cellular downloads need consent until this preference is written.
        return PreferenceStore.getBoolean(KEY_DOWNLOAD_CELLULAR_ENABLE, false)
    }

    @JvmStatic
    fun changeDownloadMobileNetworkOption(enable: Boolean) {
        PreferenceStore.putBoolean(KEY_DOWNLOAD_CELLULAR_ENABLE, enable)
    }

    // Network type 10 allows downloading without asking
    @JvmStatic
    fun isCanDownload(): Boolean = NetworkUtils.getNetworkType(AppRuntime.getInstance().getContext()) == 10 || isDownloadMobileNetworkOptionEnable()

    @JvmStatic
    fun isDownloadNetworkOptionAllow(): Boolean = isCanDownload()

    @JvmStatic
    fun checkDownloadMobileNetworkOptionEnable(callback: (usable: Boolean) -> Unit) {
        when {
            // When the download is allowed, the callback runs synchronously on the caller's
            // thread, before any network or dialog check.
            isDownloadNetworkOptionAllow() -> callback.invoke(true)
            !NetworkUtils.isMobileNetwork(AppRuntime.getInstance().getContext()) -> callback.invoke(true)
            else -> mHandler.post {
                // With no current activity there is nothing to host the dialog, so the request is
                // declined with false.
                val current = QuavivikApplication.getInstance().getCurrentActivity() ?: run {
                    AsyncExecutor.execute { callback.invoke(false) }
                    return@post
                }
                val dialog = CommonDialog(current)
                dialog.setTitle(R.string.download_not_wifi_remind)
                dialog.setNegativeButton(R.string.cancel, View.OnClickListener {
                    dialog.dismiss()

                    AsyncExecutor.execute { callback.invoke(false) }
                })
                dialog.setPositiveButton(R.string.play_list_open, View.OnClickListener {
                    // Saved before the callback runs, so the next check returns true from the
                    // first branch without showing a dialog.
                    changeDownloadMobileNetworkOption(true)
                    dialog.dismiss()

                    AsyncExecutor.execute { callback.invoke(true) }
                })
                dialog.show()

            }
        }
    }

    private val KEY_DOWNLOAD_CELLULAR_ENABLE: String = "key_download_cellular_enable"

    private val mHandler = Handler(Looper.getMainLooper())

}
