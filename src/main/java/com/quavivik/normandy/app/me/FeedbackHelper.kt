/*
 * Starts the feedback SDK with a builder that carries the current account's id and name, the
 * device name, the OS and SDK version text, the app version code and name, and the runtime
 * channel, all read at the moment of the call.
 */
package com.quavivik.normandy.app.me

import android.content.Context
import android.util.Log
import com.quavivik.common.util.DisplayHelper
import com.quavivik.feedback.FeedbackSDK
import com.quavivik.framework.app.AppRuntime
import com.quavivik.hsibusiness.account.AccountHammer

object FeedbackHelper {

    /**
     *  收集用户与设备信息并启动反馈
     */
    fun startFeedback(context: Context) {
        // Logs at error level under the tag "feedback" each time feedback starts.
        Log.e("feedback", "start!")
        FeedbackSDK.start(FeedbackSDK.Builder.create()
                .with("userId", AccountHammer.INSTANCE.getUserId())
                .with("userName", AccountHammer.INSTANCE.getUserName())
                .with("deviceName", DisplayHelper.getDeviceName())
                .with("deviceOSVersionAndSDKVersion", DisplayHelper.getSystemVersion())
                .with("versionCode", DisplayHelper.getVersionCode(context))
                .with("versionName", DisplayHelper.getVersionName(context))
                .with("channel", AppRuntime.getInstance().getChannel()))
    }

}
