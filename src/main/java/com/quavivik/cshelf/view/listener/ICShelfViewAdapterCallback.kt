package com.quavivik.cshelf.view.listener

import android.view.View
import com.quavivik.cshelf.data.model.BaseModel

/**
 * Same as an element click, plus the position of the component in the adapter. elementData may be
 * null.
 */
interface ICShelfViewAdapterCallback {

    /**
     * 子View的点击回调
     *
     * @param elementView     view
     * @param elementData     数据
     * @param template        模板名称
     * @param adapterPosition 当前component的位置
     * */
    fun onElementClick(elementView: View, elementData: BaseModel<*>?, template: String, adapterPosition: Int): Boolean

}
