/*
 * Shows a frame-list model as an optional header above a ListView of rows, each with an image, a
 * title and a subtitle. updateComponentData takes the body element's item list into mList, sets
 * the list's height to fit every row, and refreshes the inner adapter, which reads mList and the
 * stored model directly. updateComponentHeaderView shows or hides the header on its own. A row tap
 * goes first to mElementClickListener. Only when that listener is absent or returns false does the
 * view send a BI event and run the item's action itself.
 */
package com.quavivik.cshelf.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.quavivik.cshelf.CShelfConstants
import com.quavivik.cshelf.CShelfTypes
import com.quavivik.cshelf.R
import com.quavivik.cshelf.data.model.BaseElementDataItemMetadata
import com.quavivik.cshelf.data.model.BaseElementImageModel
import com.quavivik.cshelf.data.model.BaseJsonModel
import com.quavivik.cshelf.data.model.ElementHeaderModel
import com.quavivik.cshelf.data.model.FrameListModel
import com.quavivik.cshelf.getAlphaColor
import com.quavivik.cshelf.helper.ImageUrlUtils
import com.quavivik.cshelf.helper.OCSPlayerActivityClosure
import com.quavivik.cshelf.helper.bi.BIExtData
import com.quavivik.cshelf.helper.bi.CShelfBIEventListener
import com.quavivik.cshelf.helper.bi.CShelfBIKey
import com.quavivik.cshelf.view.listener.ElementClickListener
import com.quavivik.hsinterface.common.imageloader.ImageLoaderConfig
import com.quavivik.hsutils.CollectionUtils

/**
 * 列表组件
 */
open class ComponentListView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), ComponentDataUpdateListener<FrameListModel.Metadata, FrameListModel> {

    /**
     * The inner adapter has no data of its own. It reads mList and mCShelfComponentListModel at
     * bind time, so those fields must be set before notifyDataSetChanged.
     */
    private var mAdapter = ListAdapter()

    private lateinit var mListView: ListView
    private lateinit var mHeaderView: ComponentHeaderView

    var mCShelfBIEventListener: CShelfBIEventListener? = null
        set(value) {
            // The setter passes the listener on to the header, so header taps and row taps report
            // to the same listener. mHeaderView is already bound by init by the time any caller
            // can set this.
            field = value
            mHeaderView.mCShelfBIEventListener = field
        }
    var mElementClickListener: ElementClickListener? = null
        set(value) {
            field = value
            mHeaderView.mElementClickListener = field
        }

    private var mCShelfComponentListModel: FrameListModel? = null
    private var mList: List<BaseElementImageModel<BaseElementDataItemMetadata>>? = null

    init {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.cshelf_view_component_list, this)
        mListView = findViewById(R.id.view_component_list_listview)
        mHeaderView = findViewById(R.id.view_component_list_header)

        // ListView positions map one-to-one onto mList indices, because no header views are added
        // to the ListView itself.
        mListView.onItemClickListener = AdapterView.OnItemClickListener { _, view, position, _ ->
            if (mElementClickListener?.onElementClick(view, mList?.get(position), CShelfTypes.Template.TEMPLATE_FRAME_LIST) != true) {
                mCShelfBIEventListener?.onBIEventCommit(CShelfBIKey.DISCOVER_LIST, BIExtData.create()
                        .addExtData(CShelfBIKey.FRAMEID, mCShelfComponentListModel?.id)
                        .addExtData(CShelfBIKey.DISCOVER_LIST_ID, mList?.get(position)?.id)
                        .addExtData(CShelfBIKey.DISCOVER_LIST_TITLE, mList?.get(position)?.metadata?.title)
                        .addExtData(CShelfBIKey.URL, mList?.get(position)?.metadata?.actionValue)
                        .addExtData(CShelfBIKey.ITEMID, mList?.get(position)?.id)
                        .addExtData(CShelfBIKey.INDEX, position.toString())
                        .build())

                // This is the fallback path: the item's metadata is passed to performAction
                // together with the tapped row view.
                val metadata = mList?.get(position)?.metadata
                OCSPlayerActivityClosure.performAction(view, metadata)
            }
        }
    }

    /**
     * 设置样式
     */
    override fun updateComponentTheme(themeData: FrameListModel.Metadata?) {}

    /**
     * 更新数据
     */
    override fun updateComponentData(model: FrameListModel?) {
        // The model is stored before the null check. With a null model the method returns early,
        // and mList, the list height and the adapter stay as they were.
        mCShelfComponentListModel = model
        if (model == null) {
            return
        }
        // Both casts are unchecked, and the nested try blocks turn any failure into an empty list.
        // For example, if data holds a header element and a body element, the first element whose
        // template is ELEMENT_BODY supplies the rows. Its data must itself be a list, or no rows
        // are shown.
        val list: List<BaseElementImageModel<BaseElementDataItemMetadata>> = try {
            val elements = try {
                model.data as? List<BaseJsonModel<*, *>> ?: emptyList()
            } catch (e: Exception) {
                e.printStackTrace()
                emptyList<BaseJsonModel<*, *>>()
            }
            if (CollectionUtils.isEmpty(elements)) {
                emptyList()
            } else {
                elements.firstOrNull { it.template == CShelfTypes.Template.TEMPLATE_ELEMENT_BODY }?.data as? List<BaseElementImageModel<BaseElementDataItemMetadata>>
                        ?: emptyList()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList()
        }
        // mList must be assigned before resetListHeight, because the height is computed from
        // mList's size and from a row that the adapter binds from mList.
        mList = list

        resetListHeight()

        // The adapter is reattached on every update, and then told to rebind from the new mList.
        mListView.adapter = mAdapter
        mAdapter.notifyDataSetChanged()
    }

    /**
     * 显/隐藏 Header
     */
    override fun updateComponentHeaderView(model: FrameListModel?) {

        fun updateHeaderVis(vis: Boolean) {
            mHeaderView.visibility = if (vis) View.VISIBLE else View.GONE
        }

        if (model == null) {
            updateHeaderVis(false)
            return
        }

        val elements = try {
            model.data as? List<BaseJsonModel<*, *>> ?: emptyList()
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList<BaseJsonModel<*, *>>()
        }
        // Only an element that is an ElementHeaderModel with the header template counts. Any other
        // element with that template is treated as if there were no header.
        val headerElement = if (CollectionUtils.isEmpty(elements)) {
            null
        } else {
            elements.firstOrNull { it.template == CShelfTypes.Template.TEMPLATE_ELEMENT_HEADER } as? ElementHeaderModel
        }
        // A header element whose metadata is null still hides the header.
        if (headerElement?.metadata == null) {
            updateHeaderVis(false)
            return
        }

        updateHeaderVis(true)
        // The header gets the whole frame model, the header element and the frame's metadata.
        mHeaderView.updateHeader(model, headerElement, model.metadata)
    }

    /**
     * 列表适配器
     */
    private inner class ListAdapter : BaseAdapter() {

        override fun getItem(position: Int): BaseElementImageModel<BaseElementDataItemMetadata>? {
            return mList?.get(position)
        }

        /**
         * Row ids are just positions, so they do not stay stable when the list changes.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return mList?.size ?: 0
        }

        /**
         * A recycled row is reused when the ListView offers one. Child views are looked up on each
         * bind, because no holder is kept.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView

            val imageView: ImageView
            val titleTextView: TextView
            val subtitleTextView: TextView
            val dividerView: View

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.cshelf_view_component_list_item_wrap, parent, false)
            }

            imageView = convertView!!.findViewById(R.id.view_component_list_item_img)
            titleTextView = convertView.findViewById(R.id.view_component_list_item_title)
            subtitleTextView = convertView.findViewById(R.id.view_component_list_item_subtitle)
            dividerView = convertView.findViewById(R.id.cshelf_view_component_list_item_divider)

            val model = getItem(position)

            titleTextView.text = model?.metadata?.title
            // Title, subtitle and divider all use the frame's textColor, each with its own alpha
            // constant.
            titleTextView.setTextColor(getAlphaColor(mCShelfComponentListModel?.metadata?.textColor, CShelfConstants.COLOR_CONFIG_ALPHA_LIST_TITLE))
            subtitleTextView.text = model?.metadata?.subtitle
            subtitleTextView.setTextColor(getAlphaColor(mCShelfComponentListModel?.metadata?.textColor, CShelfConstants.COLOR_CONFIG_ALPHA_LIST_DESC))
            ImageLoaderConfig.load(ImageUrlUtils.formatUrl(model?.metadata?.imageUrl, false), imageView)

            // The divider is hidden on row 0, so a line shows only between rows and never above
            // the first one.
            dividerView.visibility = if (position == 0) View.GONE else View.VISIBLE
            dividerView.setBackgroundColor(getAlphaColor(mCShelfComponentListModel?.metadata?.textColor, CShelfConstants.COLOR_CONFIG_ALPHA_LIST_DIVIDER))

            return convertView
        }
    }

    /**
     * The ListView is given the full height of its content, so it shows every row at once instead
     * of scrolling. An empty or null list returns early and keeps the previous height.
     */
    private fun resetListHeight() {
        if (mList == null || mList?.size == 0) {
            return
        }

        // Only row 0 is measured, and its height stands for every row. For example, 3 rows of
        // 120px with a 2px divider give 360 + 4 = 364px.
        val listItem = mAdapter.getView(0, null, mListView)
        measureView(listItem)

        val totalHeight = listItem.measuredHeight * mList!!.size// 统计所有子项的总高度
        val totalDivider = mListView.dividerHeight * (mList!!.size - 1)// 统计所有子项之间的分割线总高度

        val totalPadding = mListView.paddingBottom + mListView.paddingTop

        val listParam = mListView.layoutParams
        listParam.height = totalHeight + totalDivider
        mListView.layoutParams = listParam
    }

    /**
     * Measures a detached row before layout. If the row has no layout params, it is given
     * fill-width and wrap-height params.
     */
    private fun measureView(child: View) {
        var p = child.layoutParams
        if (p == null) {
            p = ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        // The width spec is built from a zero parent spec, so the row's width is not limited by
        // the real list width.
        val childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width)
        val lpHeight = p.height
        val childHeightSpec: Int
        // A positive fixed layout height is used exactly. Otherwise the height is left
        // unspecified, so the row reports its natural height.
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY)
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        }
        child.measure(childWidthSpec, childHeightSpec)
    }
}
