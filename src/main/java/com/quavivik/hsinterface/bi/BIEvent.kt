/*
 * Fills one event's data, then passes it to the framework recorder with the stored context and
 * name when send runs; each send records the event again.
 */
package com.quavivik.hsinterface.bi

import android.content.Context
import com.quavivik.framework.analytics.AnalyticsAgent

/**
 * One analytics event: its name and its data, sent once filled in, e.g.
 * BIEvent.create(context, "navibar_search").put("source", "...").send(). The app's event recorder
 * (AnalyticsAgent) keeps it.
 */
class BIEvent private constructor(private val context: Context, val name: String) {

    private val data = LinkedHashMap<String, String>()

    fun put(key: String, value: String?): BIEvent {
        // A null value is kept as the text "null"; a key put twice keeps its first place and takes
        // the last value.
        data[key] = value.toString()
        return this
    }

    fun send() {
        AnalyticsAgent.getInstance().onEvent(context, name, data)
    }

    companion object {
        /**
         * The constructor is private, so this is the only way to make an event.
         */
        fun create(context: Context, name: String): BIEvent = BIEvent(context, name)
    }
}
