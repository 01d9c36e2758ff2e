/*
 * Collects extra event data as a string map through chained addExtData calls, starting from
 * create.
 */
package com.quavivik.cshelf.helper.bi

import java.util.HashMap

class BIExtData {

    companion object {
        fun create(): BIExtData {
            return BIExtData()
        }
    }

    private val mExtDataMap = HashMap<String, String?>()

    fun addExtData(key: String, value: String?): BIExtData {
        // A repeated key overwrites its earlier value, and null values are kept.
        mExtDataMap[key] = value
        return this
    }

    /**
     * Returns the internal map itself, so later addExtData calls still change it.
     */
    fun build(): HashMap<String, String?> {
        return mExtDataMap
    }
}
