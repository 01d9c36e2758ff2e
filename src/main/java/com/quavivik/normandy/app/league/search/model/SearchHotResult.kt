/*
 * The answer of the hot-labels request. data defaults to an empty list, and each label carries its
 * hit count.
 */
package com.quavivik.normandy.app.league.search.model

import com.quavivik.hsbase.api.apimodel.BaseRequestData

/**
 * The most searched labels, most searched first.
 */
class SearchHotResult : BaseRequestData() {

    var data: List<HotLabel> = emptyList()

    class HotLabel {
        var label: String? = null
        var hits = 0
    }
}
