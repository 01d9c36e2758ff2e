/*
 * Declares three lifecycle hooks: view creation, visibility change and view destruction.
 */
package com.quavivik.cshelf

import android.os.Bundle
import com.quavivik.cshelf.view.listener.ICShelfViewCallback

interface CShelfViewLifeCycleCallback {

    /**
     * The arguments bundle is non-null, while the callback may be null.
     */
    fun onViewCreate(arguments: Bundle, viewCallback: ICShelfViewCallback?)
    /**
     * 当页面的可见性发生变化时候的操作
     */
    fun onViewVisibleChange(visible: Boolean)

    /**
     * 视图被销毁的时候需要做的动作
     */
    fun onViewDestroy()
}
