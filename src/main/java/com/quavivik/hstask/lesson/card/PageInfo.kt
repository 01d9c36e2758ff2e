package com.quavivik.hstask.lesson.card

/** How many sections a task has and which of them is shown. */
data class PageInfo(val sectionCount: Int, var currentSectionIndex: Int)
