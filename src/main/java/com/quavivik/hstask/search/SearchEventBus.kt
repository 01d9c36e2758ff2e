/*
 * A process-wide list of receivers. post calls each receiver synchronously, in the order they
 * registered.
 */
package com.quavivik.hstask.search

/**
 * Carries the search screen's events (type 0: a keyword was submitted) to the registered
 * receivers.
 */
object SearchEventBus {

    const val TYPE_SUBMIT = 0

    interface Receiver {
        fun onSearchEvent(type: Int, keyword: String)
    }

    private val receivers = ArrayList<Receiver>()

    fun register(receiver: Receiver) {
        // There is no duplicate check, so a receiver registered twice is told twice.
        receivers.add(receiver)
    }

    fun unregister(receiver: Receiver) {
        receivers.remove(receiver)
    }

    fun post(type: Int, keyword: String) {
        // Iterating a copy lets a receiver register or unregister during delivery without breaking
        // the loop.
        for (receiver in ArrayList(receivers)) {
            receiver.onSearchEvent(type, keyword)
        }
    }
}
