package com.quavivik.hsinterface.bi

import android.content.Context
import android.util.Log

/**
 * One analytics event: its name and its data, sent once filled in, e.g.
 * BIEvent.create(context, "navibar_search").put("source", "...").send().
 */
class BIEvent private constructor(private val context: Context, val name: String) {

    private val data = LinkedHashMap<String, String?>()

    fun put(key: String, value: String?): BIEvent {
        data[key] = value
        return this
    }

    fun send() {
        Log.i("BIEvent", "$name $data")
    }

    companion object {
        fun create(context: Context, name: String): BIEvent = BIEvent(context, name)
    }
}
