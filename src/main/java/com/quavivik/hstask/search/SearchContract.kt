/*
 * Pairs a search view that can trigger searches directly with a lifecycle-aware presenter that
 * takes searches submitted from the search box.
 */
package com.quavivik.hstask.search

import com.quavivik.hsbase.mvp.ILifecyclePresenter
import com.quavivik.hsbase.mvp.IMVPView

interface SearchContract {
    interface View : IMVPView<Presenter> {
        /**
         * 直接触发搜索
         */
        fun startSearch(keyword: String?)
    }

    interface Presenter : ILifecyclePresenter {
        /**
         * 搜索框内提交搜索
         */
        fun submitSearch(keyword: String?)
    }
}
