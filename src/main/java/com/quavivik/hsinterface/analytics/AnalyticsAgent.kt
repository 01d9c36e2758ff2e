/*
 * Gathers one event's parameters in an Event and hands the context, name and map to the framework
 * recorder only when send runs, so nothing is recorded before it.
 */
package com.quavivik.hsinterface.analytics

import android.content.Context

/**
 * Analytics events, built key by key and sent to the app's one event recorder
 * (framework.analytics.AnalyticsAgent).
 */
object AnalyticsAgent {

    /**
     * Java callers get the object itself, so every call returns the same instance.
     */
    @JvmStatic
    fun getInstance(): AnalyticsAgent = this

    fun onEvent(context: Context?, name: String): Event = Event(context, name)

    class Event(private val context: Context?, private val name: String) {

        private val params = LinkedHashMap<String, String>()

        fun put(key: String, value: Any?): Event {
            // A null value is kept as the text "null"; a key put twice keeps its first place and
            // takes the last value.
            params[key] = value.toString()
            return this
        }

        fun send() {
            com.quavivik.framework.analytics.AnalyticsAgent.getInstance().onEvent(context, name, params)
        }
    }
}
