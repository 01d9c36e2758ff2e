/*
 * Trims a submitted keyword, keeps it as the current keyword and posts it on the search event bus.
 */
package com.quavivik.hstask.search

class SearchPresenter(val view: SearchContract.View) : SearchContract.Presenter {

    /**
     * 当前搜索词语
     */
    private var mCurrentKeyword: String? = null

    override fun onNeedData() {

    }

    override fun onDestroy() {
    }

    override fun submitSearch(keyword: String?) {
        if (keyword != null) {
            // Characters at or below space are trimmed from both ends, so " tea\n" becomes "tea".
            val trimmed = keyword.trim { it <= ' ' }
            mCurrentKeyword = trimmed
            SearchEventBus.post(0, trimmed)
        }
    }

}
