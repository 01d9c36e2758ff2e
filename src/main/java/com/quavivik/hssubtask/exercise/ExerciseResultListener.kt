/*
 * ExerciseResultDispatcher drives all four callbacks: three come from the page script's actions
 * and one from the page's end.
 */
package com.quavivik.hssubtask.exercise

/**
 * Hears the actions of an exercise's result page: done, try again, see the analysis; and that the
 * page is gone.
 */
interface ExerciseResultListener {

    fun exerciseAccomplete()

    fun exerciseAgain()

    fun exerciseAnalysis()

    fun exercisePageDestroy()
}
