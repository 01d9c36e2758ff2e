/*
 * A singleton WebViewCallback. When it is first used, it registers three JSBridge handlers, each
 * of which calls every registered ExerciseResultListener. showExerciseResultWithWeb opens the
 * result page with this object as its callback, so onPageDestroy reaches the listeners too.
 */
package com.quavivik.hssubtask.exercise

import android.app.Activity
import android.content.Context
import android.net.Uri
import com.quavivik.browser.HJWebBrowserSDK
import com.quavivik.browser.JSBridge
import com.quavivik.browser.WebBrowserOptions
import com.quavivik.browser.WebViewCallback
import com.quavivik.common.http.HttpClientProvider
import com.quavivik.hssubtask.ApiUtil
import com.quavivik.hssubtask.R
import com.quavivik.hssubtask.browser.SubtaskBrowserEvent
import com.quavivik.js.BaseJSModelData
import com.quavivik.js.JSWebView
import com.quavivik.js.handler.JSHandler
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Shows an exercise's result page (the node server's web/exercise_result.html, with the score in
 * its title) in the in-app browser, and hands the page's actions to the registered listeners:
 * its script calls HJApp.invoke("exerciseAccomplete" | "exerciseAgain" | "exerciseAnalysis", ...).
 * "Done" and "again" also close the page; the page's end reaches the listeners as
 * exercisePageDestroy.
 */
object ExerciseResultDispatcher : WebViewCallback {

    /**
     * Copy-on-write lets a handler iterate while a listener unregisters itself inside its
     * callback, without a ConcurrentModificationException.
     */
    private val listeners = CopyOnWriteArrayList<ExerciseResultListener>()

    /**
     * Runs once, when the object is first accessed, so the bridge handlers exist only after one of
     * its members has been used.
     */
    init {
        JSBridge.register("exerciseAccomplete", Action { context ->
            listeners.forEach { it.exerciseAccomplete() }
            (context as? Activity)?.finish()
        }, null)
        JSBridge.register("exerciseAgain", Action { context ->
            listeners.forEach { it.exerciseAgain() }
            (context as? Activity)?.finish()
        }, null)
        // Unlike the other two actions, the analysis action leaves the page open.
        JSBridge.register("exerciseAnalysis", Action { listeners.forEach { it.exerciseAnalysis() } }, null)
    }

    fun register(listener: ExerciseResultListener) {
        // addIfAbsent keeps a listener from being told of an action twice.
        listeners.addIfAbsent(listener)
    }

    fun unregister(listener: ExerciseResultListener) {
        listeners.remove(listener)
    }

    fun showExerciseResultWithWeb(context: Context, taskId: String?, subtaskId: String?, score: String) {
        // The page URL is the node base with its trailing slash plus web/exercise_result.html,
        // passed through HttpClientProvider.resolveUrl, with taskid, subtaskid and score appended
        // encoded.
        val url = Uri.parse(HttpClientProvider.resolveUrl(ApiUtil.getDefaultNodeUrl() + "web/exercise_result.html")).buildUpon()
                .appendQueryParameter("taskid", taskId)
                .appendQueryParameter("subtaskid", subtaskId)
                .appendQueryParameter("score", score)
                .build().toString()
        val options = WebBrowserOptions.Builder()
                .setTitle(context.getString(R.string.exercise_result_title, score))
                .setWebViewCallback(this)
                .setOcsManager(HJWebBrowserSDK.getInstance().getOcsManager())
                .build()
        ExerciseH5ResultActivity.start(context, taskId, subtaskId, url, SubtaskBrowserEvent(), options)
    }

    override fun onPageDestroy() {
        listeners.forEach { it.exercisePageDestroy() }
    }

    /**
     * Adapts a lambda to JSHandler; the lambda receives only the context, not the page's data or
     * callback id.
     */
    private class Action(val run: (Context?) -> Unit) : JSHandler {
        override fun <D : BaseJSModelData?> process(context: Context?, data: D, callbackId: String?, webView: JSWebView?) {
            run(context)
        }
    }
}
