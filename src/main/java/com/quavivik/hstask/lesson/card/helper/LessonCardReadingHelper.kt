/*
 * Remembers, for each task, the section and subtask last opened during lesson reading, stored as
 * text records of the form taskId/sectionId/subtaskId, each followed by "@", in the "/task"
 * "lesson_reading" storage. getTaskLastReadingInfo scans those records for the task, and
 * saveReadingSubTask runs its update inside AsyncExecutor.execute, either rewriting the whole file
 * when the task already has a record or appending a new record.
 */
package com.quavivik.hstask.lesson.card.helper

import android.content.Context
import android.text.TextUtils
import com.quavivik.common.concurrent.AsyncExecutor
import com.quavivik.common.util.FileUtils
import com.quavivik.hsutils.TextStorageHelper

object LessonCardReadingHelper : TextStorageHelper() {

    private val DIR_TASK = "/task"
    private val TYPE_LESSON_READING = "lesson_reading"
    //章节阅读可以阅读的许多Task信息
    private val ITEM_CONTENT_SPLIT_KEY = "@"
    private val SPLIT_KEY = "/"


    /**
     * Returns (sectionId, subtaskId) from the first record whose first field equals taskId, so
     * "t1/s2/u3" gives Pair("s2", "u3"); returns null for a null taskId or when no record matches.
     */
    fun getTaskLastReadingInfo(context: Context, taskId: String?): Pair<String, String>? {
        if (taskId != null) {
            val history = readItems(context, DIR_TASK, TYPE_LESSON_READING, ITEM_CONTENT_SPLIT_KEY)
            for (item in history) {
                // Trailing empty pieces are dropped, so "t1/s2/u3/" still gives three fields, and
                // records with fewer than three fields are skipped.
                val arr = SPLIT_KEY.toRegex().split(item, 0).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (arr.size >= 3) {
                    if (TextUtils.equals(arr[0],taskId)) {
                        return Pair(arr[1], arr[2])
                    }
                }
            }
        }
        return null
    }

    /**
     * Nothing is saved unless all three ids are non-empty.
     */
    fun saveReadingSubTask(context: Context, taskId: String?, sectionId: String?, subtaskId: String?) {
        if (!TextUtils.isEmpty(taskId) && !TextUtils.isEmpty(sectionId) && !TextUtils.isEmpty(subtaskId)) {
            AsyncExecutor.execute { val history = readItems(context, DIR_TASK, TYPE_LESSON_READING, ITEM_CONTENT_SPLIT_KEY)
                var storeToFile = false
                val uniqueItems = StringBuffer()
                // Rebuilds the file content from well-formed records only, replacing every record
                // for taskId with the new ids; records with fewer than three fields are left out
                // of a rewrite.
                for (i in history.indices) {
                    val item = history[i]
                    val arr = SPLIT_KEY.toRegex().split(item, 0).dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (arr.size >= 3) {
                        if (TextUtils.equals(arr[0],taskId)) {
                            history[i] = taskId + SPLIT_KEY + sectionId + SPLIT_KEY + subtaskId
                            storeToFile = true
                        }
                        uniqueItems.append(history[i])
                        uniqueItems.append(ITEM_CONTENT_SPLIT_KEY)
                    }
                }
                try {
                    if (storeToFile) {
                        // rewrite the whole file with the updated entries
                        FileUtils.writeToFile(getFilePath(context, DIR_TASK, TYPE_LESSON_READING), uniqueItems.toString(), false)
                    } else {
                        // No record matched, so the old content stays and only the new record is
                        // added.
                        val valueToBeStored = taskId + SPLIT_KEY + sectionId + SPLIT_KEY + subtaskId + ITEM_CONTENT_SPLIT_KEY
                        appendText(context, DIR_TASK, TYPE_LESSON_READING, valueToBeStored)
                    }
                } catch (e: Exception) {
                    // Write failures are only printed, not reported to the caller.
                    e.printStackTrace()
                }
            }
        }
    }

}
