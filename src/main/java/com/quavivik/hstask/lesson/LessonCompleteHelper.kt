/*
 * Keeps task ids in an in-memory set: setComplete adds to it, isComplete checks it and
 * clearComplete removes from it. Null ids are never stored and never count as complete.
 */
package com.quavivik.hstask.lesson

/**
 * The tasks in which the user has just completed a lesson (set by the subtask screens), for which
 * the lesson card screen offers its rating tips until they are closed.
 */
object LessonCompleteHelper {

    private val completed = HashSet<String>()

    fun setComplete(taskId: String?) {
        taskId?.let { completed.add(it) }
    }

    fun isComplete(taskId: String?): Boolean = taskId != null && completed.contains(taskId)

    fun clearComplete(taskId: String?) {
        completed.remove(taskId)
    }
}
