/*
 * The answer of the league search request. data is null when it is absent, items default to an
 * empty list, and each item's fields default to null.
 */
package com.quavivik.normandy.app.league.search.model

import com.quavivik.hsbase.api.apimodel.BaseRequestData

/**
 * One page of the league's posts that match a search.
 */
class SearchResult : BaseRequestData() {

    var data: Page? = null

    class Page {
        var total = 0
        var items: List<Item> = emptyList()
    }

    class Item {
        var id: String? = null
        var title: String? = null
        var author: String? = null
        var content: String? = null
    }
}
