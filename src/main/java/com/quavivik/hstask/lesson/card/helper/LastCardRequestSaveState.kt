package com.quavivik.hstask.lesson.card.helper

/** The section and subtask of the last card request. */
data class LastCardRequestSaveState(val sectionId: String?, val subtaskId: String?)
