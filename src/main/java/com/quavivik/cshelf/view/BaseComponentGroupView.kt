/*
 * Lays out a grid of item views under an optional header and reuses those views across data
 * updates. The base layout supplies a header stub and a vertical container of horizontal rows.
 * setupItemViews inflates cells into the current row, opens a new row every getGroupChildCount()
 * cells, and records each cell in itemViews. updateComponentData takes the ELEMENT_BODY entry from
 * the model's data list and passes its items to setupItemViewDataSource, which rebinds, adds or
 * hides cells and pads the last row with invisible cells. Separately, updateComponentHeaderView
 * finds the ELEMENT_HEADER entry and inflates the header the first time it is needed.
 */
package com.quavivik.cshelf.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.LinearLayout

import com.quavivik.common.util.Logger
import com.quavivik.cshelf.CShelfTypes
import com.quavivik.cshelf.R
import com.quavivik.cshelf.data.model.BaseActionMetadata
import com.quavivik.cshelf.data.model.BaseJsonModel
import com.quavivik.cshelf.data.model.BaseModel
import com.quavivik.cshelf.data.model.ElementHeaderModel
import com.quavivik.cshelf.helper.bi.CShelfBIEventListener
import com.quavivik.cshelf.view.listener.ElementClickListener
import com.quavivik.hsutils.CollectionUtils

/**
 * ITEM聚合类组件
 **/
abstract class BaseComponentGroupView<ThemeData: BaseActionMetadata, Model : BaseModel<ThemeData>,
        ItemModel : BaseModel<*>>(
    context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr), ComponentDataUpdateListener<ThemeData, Model> {

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Cells in position order, including invisible padding cells. Cells dropped from this list
     * while shrinking stay in their rows as GONE and are never reused.
     */
    private val itemViews: MutableList<View> = mutableListOf()

    /**
     * Assigned on every updateComponentData call, null included, before any parsing.
     */
    protected var currentModel: BaseModel<ThemeData>? = null

    var mCShelfBIEventListener: CShelfBIEventListener? = null
        set(value) {
            field = value
            // A header inflated later receives the listener when it is inflated.
            headerView?.mCShelfBIEventListener = mCShelfBIEventListener
        }
    var mElementClickListener: ElementClickListener? = null
        set(value) {
            field = value
            headerView?.mElementClickListener = mElementClickListener
        }

    /**
     * 每行个Group  Item个数
     */
    abstract fun getGroupChildCount(): Int

    /**
     * Group默认行数
     */
    abstract fun getDefaultGroupCount(): Int

    /***
     * @param: position  取值0开始  0 1， 2， 3.....
     */
    abstract fun getItemLayoutResId(position: Int): Int

    /**
     * When true, setupItemViews opens a row only while contentGroupView is null, so all cells
     * share one horizontal row.
     */
    open fun singleLine(): Boolean {
        return false
    }

    /** 主题的headerView */
    var headerView: ComponentHeaderView? = null
    // 数据Item容器
    var contentGroupView: LinearLayout? = null
    // 数据Item动态换行容器
    var lineGroupView: LinearLayout? = null

    /**
     * Inflated at most once, by updateComponentHeaderView, when the first header with metadata
     * arrives.
     */
    var headerViewStub: ViewStub? = null

    init {
        orientation = VERTICAL
        // 设置初始数据源，为了占位用
        LayoutInflater.from(context).inflate(R.layout.cshelf_view_component_base_group, this)


        headerViewStub = findViewById(R.id.component_base_group_header_stub)
        lineGroupView = findViewById(R.id.items_view)
        // Builds the default grid before any data arrives. For example, 3 cells per row and 2
        // default rows give 6 visible, unbound cells in 2 rows, which later data rebinds.
        setupItemViews(getGroupChildCount() * getDefaultGroupCount(), 0, false) { _, _ -> }
    }

    /**
     * Does nothing here; as an override it stays open for subclasses.
     */
    override fun updateComponentTheme(themeData: ThemeData?) {

    }

    /**@param: startIndexOffset 从第几个view往后开始添加， placeholder 添加的是否占位view,  bindDataCallback 绑定数据, 并返回当前position*/
    protected fun setupItemViews(totalChildCount: Int, startIndexOffset: Int, placeholder: Boolean, bindDataCallback: (View, Int) -> Unit) {
        val inflater = LayoutInflater.from(context)
        Logger.log("setupItemViews totalChildCount: $totalChildCount ,childViewCount: ${lineGroupView?.childCount}")
        for (i in 0 until totalChildCount) {
            // && binds tighter than ||, so a row opens at each multiple of getGroupChildCount()
            // for real multi-row cells, or whenever no row exists yet. Placeholders therefore
            // always go into the current last row.
            if ((i + startIndexOffset) % getGroupChildCount() == 0 && !placeholder &&  !singleLine() || contentGroupView == null) {
                Logger.log("setupItemViews New LINE getGroupChildCount: ${getGroupChildCount()}, i: $i, startOf: $startIndexOffset")
                addNewLine()
            }
            // The layout is chosen by absolute position i + startIndexOffset. The row is passed
            // only so the inflated view gets its layout params; addView then does the attaching.
            val itemView = inflater.inflate(this.getItemLayoutResId(i + startIndexOffset), contentGroupView, false)
            val layoutParam = itemView.layoutParams as? LayoutParams
            // Weight 1 on every cell splits the row width evenly, so padding cells keep the real
            // cells at the same width.
            layoutParam?.weight = 1f
            contentGroupView?.addView(itemView, layoutParam)

            // INVISIBLE keeps the cell's space in the row, which GONE would not.
            if (placeholder) {
                itemView.visibility = View.INVISIBLE
            }

            // The callback receives the absolute position, so callers can index the full data list
            // directly.
            bindDataCallback(itemView, i + startIndexOffset)
            itemViews.add(itemView)

        }
    }

    private fun addNewLine() {
        // The new row becomes the insertion target for every following cell until the next row
        // opens.
        contentGroupView = LinearLayout(context)
        contentGroupView?.orientation = HORIZONTAL
        contentGroupView?.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        lineGroupView?.addView(contentGroupView)
    }

    /**
     * 绑定数据
     */
    abstract fun bindItemData(view: View,  themeData: ThemeData?, item: ItemModel, position: Int)

    /**
     * ELEMENT_BODY
     */
    @Suppress("UNCHECKED_CAST")
    override fun updateComponentData(model: Model?) {
        try{
            // Exceptions from any step below, including ones from setupItemViewDataSource, end in
            // the outer catch. The views are then left as they were at the point of failure.
            currentModel = model
            currentModel?.also {
                val sourceList: List<ItemModel> = try {
                    val dataList = try {
                        it.data as? List<*> ?: emptyList<Any>()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        emptyList<Any>()
                    }
                    // An empty or non-list data value yields an empty item list, which hides or
                    // removes all cells below.
                    if (CollectionUtils.isEmpty(dataList)) {
                        emptyList()
                    } else {
                        val items = try {
                            it.data as? List<*> ?: emptyList<Any>()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            emptyList<Any>()
                        }
                        val bodyModel = if (!CollectionUtils.isEmpty(items)) {
                            items.firstOrNull {
                                // A non-BaseJsonModel entry throws here, and the catch turns the
                                // whole body into an empty list.
                                CShelfTypes.Template.TEMPLATE_ELEMENT_BODY == (it as BaseJsonModel<*, *>).template
                            } as BaseJsonModel<*, *>?
                        } else {
                            null
                        }
                        // The cast is unchecked, so the element types are not verified until
                        // bindItemData uses them.
                        bodyModel?.data as? List<ItemModel> ?: emptyList()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    emptyList()
                }

                setupItemViewDataSource(model?.metadata, sourceList)
            }
        } catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * 控制更新显示数据集
     */
    @Suppress("UNCHECKED_CAST")
    private fun setupItemViewDataSource(themeData: ThemeData?, beanDataItems: List<ItemModel>?) {
        if (beanDataItems != null) {
            Logger.log("setupItemViews: setupItemViewDataSource data.size:  ${beanDataItems.size} , itemViews.size: ${itemViews.size}, childCount:${lineGroupView?.childCount} ")
            if (beanDataItems.size >= itemViews.size) {
                // Rows are never removed while shrinking, so an old layout can have more rows than
                // the new data fills. For example, with 3 per row, 3 rows were left after
                // shrinking to 2 items. Updating to 4 items gives 3 > 4/3 = 1, so everything is
                // cleared and rebuilt from position 0.
                if ((lineGroupView?.childCount ?: 0) > beanDataItems.size / getGroupChildCount()) {
                    lineGroupView?.removeAllViews()
                    contentGroupView = null
                    itemViews.clear()
                }
                // 有多少个Item显示多少个
                for (i in 0..itemViews.size - 1) {
                    itemViews[i].visibility = View.VISIBLE
                    bindItemData(itemViews[i], themeData, beanDataItems[i], i)
                }

                // 添加新的缺失的ItemView
                if (beanDataItems.size > itemViews.size) {
                    val startOf = itemViews.size
                    val newData = beanDataItems.subList(startOf, beanDataItems.size)
                    // New cells continue positions from startOf, so bindItemData gets indexes that
                    // match beanDataItems.
                    setupItemViews(newData.size, startOf, false) { v, i ->
                        v.visibility = View.VISIBLE
                        bindItemData(v, themeData, beanDataItems[i], i)
                    }

                    if (beanDataItems.size % getGroupChildCount() != 0) {
                        // Pads the last row. For example, 7 items with 3 per row leaves 7 % 3 = 1
                        // cell in the last row, so 3 - 1 = 2 invisible cells are appended.
                        setupItemViews(getGroupChildCount() - beanDataItems.size % getGroupChildCount(), -1, true) { _, _ -> }
                    }
                }
            } else { // itemData.size < itemView.size
                // 1. 有多少个数据显示多少个
                val oldItemViews = itemViews.subList(0, beanDataItems.size)
                // Only the first beanDataItems.size cells are bound; the rest are handled below.
                oldItemViews.indices.forEach { index ->
                    oldItemViews[index].visibility = View.VISIBLE
                    bindItemData(oldItemViews[index], themeData, beanDataItems[index], index)
                }

                // 2. 不够补成
                var addDiff = 0
                // 补成工整的占位
                if (beanDataItems.size % getGroupChildCount() != 0) {
                    // For example, 9 cells and 4 items with 3 per row give 4 % 3 = 1, so addDiff =
                    // 2. Cells 4 and 5 turn INVISIBLE, and cells 6 to 8 turn GONE and leave
                    // itemViews, which ends with 6 cells.
                    addDiff = getGroupChildCount() - beanDataItems.size % getGroupChildCount()
                    val moreVisibleItemViews = itemViews.subList(beanDataItems.size, beanDataItems.size + addDiff)
                    moreVisibleItemViews.forEach {
                        it.visibility = View.INVISIBLE
                    }
                }


                // 3. 多余的都设置为GONE
                val oldDiffItemViews = itemViews.subList(beanDataItems.size + addDiff, itemViews.size)
                oldDiffItemViews.forEach {
                    it.visibility = View.GONE
                }

                // oldDiffItemViews is a view backed by itemViews, so its elements are copied
                // first. Removing through the live sublist while itemViews changes would throw
                // ConcurrentModificationException.
                val tmpViews = mutableListOf<View>()
                tmpViews.addAll(oldDiffItemViews)
                itemViews.removeAll(tmpViews)
            }
        }
    }

    override fun updateComponentHeaderView(model: Model?) {
        val updateHeaderVis: (Boolean) -> Unit = { visible ->
            headerView?.visibility = if (visible) View.VISIBLE else View.GONE
        }
        if (model != null) {
            val dataList = try {
                model.data as? List<*> ?: emptyList<Any>()
            } catch (e: Exception) {
                e.printStackTrace()
                emptyList<Any>()
            }
            val data = if (!CollectionUtils.isEmpty(dataList)) {
                dataList.firstOrNull {
                    CShelfTypes.Template.TEMPLATE_ELEMENT_HEADER == (it as BaseJsonModel<*, *>).template
                } as? ElementHeaderModel
            } else {
                null
            }

            // A missing header entry, a non-ElementHeaderModel entry or null metadata all hide the
            // header and skip binding.
            if (data?.metadata == null) {
                updateHeaderVis(false)
                return
            }

            // The stub is inflated only once. The current listeners are copied to the new header,
            // because the setters above only reach a header that already exists.
            if (headerView == null) {
                headerViewStub?.inflate()
                headerView = findViewById(R.id.component_base_group_header)
                headerView?.mCShelfBIEventListener = mCShelfBIEventListener
                headerView?.mElementClickListener = mElementClickListener
            }
            updateHeaderVis(true)
            // Binding uses model.findElementHeader(), not the entry checked above; that entry only
            // decides whether the header is shown.
            headerView?.bindHeader(model, model.findElementHeader(), model.metadata)
        } else {
            updateHeaderVis(false)
        }

    }
}
