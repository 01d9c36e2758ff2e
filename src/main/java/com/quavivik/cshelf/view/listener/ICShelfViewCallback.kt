/*
 * Combines the adapter click and element load callbacks with a factory that builds the components
 * adapter from local data, a BI event listener and a click callback, and the factory's result may
 * be null.
 */
package com.quavivik.cshelf.view.listener

import com.quavivik.cshelf.CShelfComponentsAdapter
import com.quavivik.cshelf.helper.bi.CShelfBIEventListener
import java.io.Serializable

interface ICShelfViewCallback : ICShelfViewAdapterCallback, ICShelfViewElementLoadCallback {


    /**
     * 生成Adapter
     * @param dataSource  本地数据的，当前函数不传必然导致界面为空。
     * @param elementClickListener
     * @return
     * */
    fun onCreateAdapter(dataSource: List<Serializable>?, cShelfBIEventListener: CShelfBIEventListener, elementClickListener: ICShelfViewAdapterCallback): CShelfComponentsAdapter?
}
