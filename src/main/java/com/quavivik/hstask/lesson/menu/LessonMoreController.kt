/*
 * Keeps the last task passed to updateTask and, on show, opens the lesson menu screen with it.
 * Before any task arrives, show does nothing.
 */
package com.quavivik.hstask.lesson.menu

import android.app.Activity
import com.quavivik.hstask.api.model.Task

/**
 * The lesson card screen's way to its task's menu: keeps the task as it changes (progress,
 * rating) and opens the menu with it.
 */
class LessonMoreController(private val activity: Activity) {

    private var task: Task? = null

    fun updateTask(task: Task) {
        this.task = task
    }

    fun show() {
        task?.let { LessonMenuActivity.start(activity, it) }
    }
}
