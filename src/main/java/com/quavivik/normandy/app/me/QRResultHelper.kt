/*
 * Turns a scanned QR string into a VIEW intent and starts it on the given context. If the text
 * contains task-outline/ followed by a number, that number is rebuilt into a task URL. Otherwise
 * the raw text is opened as it is.
 */
package com.quavivik.normandy.app.me

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.quavivik.hstask.helper.TaskUrlHelper
import java.util.regex.Pattern

object QRResultHelper {

    fun handleCaptureResult(context: Context?, url: String): Boolean {
        if (TextUtils.isEmpty(url)) {
            return false
        }
        // Captures an integer or decimal id after task-outline/. For example,
        // "a/task-outline/12.5/b" gives group 1 as "12.5".
        val pattern = Pattern.compile("task-outline\\/(\\d+(\\.\\d+)?)")
        val matcher = pattern.matcher(url)

        val targetUrl =
                if (matcher.find()) {
                    val matchResult = matcher.toMatchResult()
                    val taskId = matchResult.group(1)
                    TaskUrlHelper.buildTaskUrl(taskId)
                } else {
                    url
                }

        // Any exception from parsing or starting the activity is printed and swallowed.
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl))
            context?.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Returns true for any non-empty input, even when the context is null or the launch threw.
        return true
    }

}
