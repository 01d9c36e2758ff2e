/*
 * getShownIds hands out the live set, so callers' changes update it.
 */
package com.quavivik.hstask.lesson.card

/** The updated subtasks whose news the user has already seen. */
object UpdatedSubTaskCache {

    private val shownIds = HashSet<String>()

    fun getShownIds(): MutableCollection<String> = shownIds
}
