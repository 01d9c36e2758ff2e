package com.quavivik.hstask.search

/**
 * 监听搜索输入框文本变化
 */
interface SearchTextChangeListener {
    /**
     * 输入文字后回调
     * @param keyword 当前的文字内容
     */
    fun onSearch(keyword: String)
}
