/*
 * A process-wide listener list kept in the companion object. addListener skips a listener that is
 * already present, removeListener drops it, and notifyRatingChanged passes one item's new score to
 * each listener.
 */
package com.quavivik.hsrating

/**
 * Tells the screens that show scores of the ratings the user makes.
 */
class RatingObservable {

    companion object {
        private val listeners = ArrayList<OnRatingChangeListener>()

        fun addListener(listener: OnRatingChangeListener) {
            if (!listeners.contains(listener)) listeners.add(listener)
        }

        fun removeListener(listener: OnRatingChangeListener) {
            listeners.remove(listener)
        }

        fun notifyRatingChanged(ratableId: String, score: Float, isNewRating: Boolean) {
            // Iterating over a copy lets a listener remove itself or add another during the
            // callback without a ConcurrentModificationException on the live list.
            for (listener in ArrayList(listeners)) {
                listener.onRatingChanged(ratableId, score, isNewRating)
            }
        }
    }
}
