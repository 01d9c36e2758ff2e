/*
 * A single shared map of section cards kept by key. The private constructor leaves getInstance as
 * the only way in, and clear empties the map.
 */
package com.quavivik.hstask.lesson.card

import com.quavivik.hstask.lesson.card.model.LessonSectionCardsData

/**
 * The section cards kept while a lesson card screen lives; a new screen starts it empty.
 */
class LessonCardCache private constructor() {

    private val cards = HashMap<String, LessonSectionCardsData>()

    fun clear() {
        cards.clear()
    }

    companion object {
        private val INSTANCE = LessonCardCache()

        fun getInstance(): LessonCardCache = INSTANCE
    }
}
