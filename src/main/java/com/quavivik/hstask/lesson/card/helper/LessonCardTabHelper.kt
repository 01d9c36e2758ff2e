/*
 * Decides whether a lesson card tab needs a red dot by comparing the tab's current linkUrl with
 * the one last saved under a preference key built from LESSON_CARD_TAB, the task id and the tab
 * index, for example "LESSON_CARD_TAB_t1_2". Calling saveTab clears the dot until linkUrl changes.
 */
package com.quavivik.hstask.lesson.card.helper

import android.text.TextUtils
import com.quavivik.hsinterface.preference.PreferenceHelper
import com.quavivik.hstask.api.model.TaskCardTab

object LessonCardTabHelper {

    private val PREF_PREFIX_KEY: String = "LESSON_CARD_TAB"

    fun saveTab(taskId: String?, tab: TaskCardTab) {
        if (taskId != null) {
            PreferenceHelper.putString(buildPrefKey(taskId, tab), tab.linkUrl, false)
        }
    }


    /**
     * Returns true when nothing is stored or the stored URL differs, and false for a null taskId.
     */
    fun needShowRedPoint(taskId: String?, tab: TaskCardTab): Boolean {
        if (taskId != null) {
            val cardLinkUrl = PreferenceHelper.getString(buildPrefKey(taskId, tab), "", false)
            return TextUtils.isEmpty(cardLinkUrl) || !TextUtils.equals(cardLinkUrl, tab.linkUrl)
        }
        return false
    }

    private fun buildPrefKey(taskId: String, tab: TaskCardTab): String {
        return "${PREF_PREFIX_KEY}_${taskId}_${tab.index}"
    }

}
