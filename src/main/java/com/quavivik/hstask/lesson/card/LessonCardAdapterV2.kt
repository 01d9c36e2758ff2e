/*
 * Shows a list of LessonCardData in a RecyclerView content section, picking a layout from each
 * item's type: 0 is a lesson card with an image and an optional tag, 1 is a row of exercise item
 * views, and 2 and 3 are two title layouts. onCreateContentItemViewHolder inflates the layout and
 * wraps it in one of the companion holder classes, which look up their child views once.
 * onBindContentItemViewHolder then fills those views from dataList at the same position. Clicks
 * are passed to the two function-typed properties, which do nothing until a caller assigns them.
 */
package com.quavivik.hstask.lesson.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.support.v7.widget.RecyclerView
import com.quavivik.hsrecycleview.adapter.HeaderFooterRecyclerViewAdapter
import com.quavivik.hstask.R
import com.quavivik.hstask.api.model.SubTask
import com.quavivik.hstask.lesson.card.model.LessonCardData
import com.quavivik.hstask.lesson.card.view.LessonCardExerciseItemView
import com.quavivik.hsutils.DisplayUtils
import com.quavivik.hsinterface.imageloader.ImageLoader

class LessonCardAdapterV2(): HeaderFooterRecyclerViewAdapter<LessonCardData>() {

    /**
     * Called when a type 0 lesson card is tapped, with the item's study, the holder's imageButton
     * view and the item's subtask_id.
     */
    var onSubtaskClick: (SubTask<Any>?, view: View, groupId: String)->Unit = {subTask, view, groupId-> Unit }

    /**
     * Called when one exercise item inside a type 1 row is tapped, with that item's view, its
     * exercise and the row's subtask_id.
     */
    var onExerciseItemClickListener : (LessonCardExerciseItemView, SubTask<Any>?, GroupId: String) -> Unit = {itemView, subTask, groupId-> Unit }

    /**
     * Fills the adapter right away, so no separate setDataList call is needed.
     */
    constructor(cardList: List<LessonCardData>) : this() {
        setDataList(cardList)
    }

    /**
     * position is used directly as an index into dataList for every view type.
     */
    override fun onBindContentItemViewHolder(viewHolder: RecyclerView.ViewHolder?, position: Int) {
        when (getContentItemViewType(position)) {
            0 -> {
                // The is-check smart-casts the holder, so its typed fields can be used below.
                if (viewHolder is LessonCard) {
                    ImageLoader.loadImage(dataList[position].imageUrl, viewHolder.lessonImage)
                    // Only these templates show the type title as a tag
                    when (dataList[position].study.type.template) {
                        "simple_video", "ocs", "slide", "extensive_listening2" -> {
                            // The ?. calls skip the tag when the inflated layout has no
                            // lesson_card_tag view.
                            viewHolder.lessonTag?.text = dataList[position].study.type.title
                            viewHolder.lessonTag?.visibility = View.VISIBLE
                        }
                        else -> viewHolder.lessonTag?.visibility = View.GONE
                    }
                    // The lambda captures the position from bind time and reads dataList only when
                    // the card is clicked.
                    viewHolder.itemView.setOnClickListener({
                        onSubtaskClick(dataList[position].study, viewHolder.imageButton as View,
                                dataList[position].subtask_id)
                    })
                }
            }
            1 -> {
                if (viewHolder is ExersizeCard) {
                    // Holders are reused, so views from an earlier bind are cleared first;
                    // otherwise exercises would pile up in the row.
                    viewHolder.container?.removeAllViews()
                    // With an empty exercises list the range is 0..-1, so the loop never runs and
                    // the row stays empty.
                    for (i in 0..(dataList[position].exercises.size - 1)) {
                        val item = dataList[position].exercises[i]
                        // A divider goes before each item except the first, so 3 exercises give 5
                        // children: item, divider, item, divider, item.
                        if (i != 0) {
                            val divideLineView = View.inflate(viewHolder.itemView.context, R.layout.view_exercise_item_divider, null)
                            // The divider is a fixed 1dp by 24dp with weight 0, so it never takes
                            // a share of the extra space.
                            viewHolder.container?.addView(divideLineView, LinearLayout.LayoutParams(DisplayUtils.dp2px(viewHolder.itemView.context, 1f), DisplayUtils.dp2px(viewHolder.itemView.context, 24f), 0f))
                        }
                        val itemView = View.inflate(viewHolder.itemView.context, R.layout.view_exercise_item, null) as LessonCardExerciseItemView
                        // The item view receives the total exercise count along with its own
                        // exercise.
                        itemView.bindData(item, dataList[position].exercises.size)
                        // Each item has weight 1, so in a horizontal container the items split the
                        // space left by the dividers equally.
                        viewHolder.container?.addView(itemView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
                        itemView.setOnClickListener(View.OnClickListener {
                            onExerciseItemClickListener(itemView, item, dataList[position].subtask_id)
                        })
                    }
                }
            }
            // Both title types bind the same way, and only the is-check that matches the holder's
            // class runs.
            2, 3 -> {
                if (viewHolder is TitleView)
                    viewHolder.title?.text = dataList[position].title
                if (viewHolder is TitleView2)
                    viewHolder.title?.text = dataList[position].title
            }
        }
    }

    override fun getContentItemViewType(position: Int): Int {
        // A null dataList or a null type falls back to 0, the lesson card layout.
        return dataList?.get(position)?.type ?: 0
    }

    /**
     * Any view type other than 1, 2 or 3 gets the same lesson card layout and holder as type 0.
     */
    override fun onCreateContentItemViewHolder(container: ViewGroup?, contentViewType: Int): RecyclerView.ViewHolder {
        var viewHolder: RecyclerView.ViewHolder

        when (contentViewType) {
            0 -> {
                val itemView = LayoutInflater.from(container?.context).inflate(R.layout.view_lesson_card_new, container, false)
                viewHolder = LessonCard(itemView)
            }
            1 -> {
                val itemView = LayoutInflater.from(container?.context).inflate(R.layout.view_lesson_card_exersize, container, false)
                viewHolder = ExersizeCard(itemView)
            }
            2 -> {
                val itemView = LayoutInflater.from(container?.context).inflate(R.layout.view_lesson_card_title, container, false)
                viewHolder = TitleView(itemView)
            }
            3 -> {
                val itemView = LayoutInflater.from(container?.context).inflate(R.layout.view_lesson_card_title_2, container, false)
                viewHolder = TitleView2(itemView)
            }
            else -> {
                val itemView = LayoutInflater.from(container?.context).inflate(R.layout.view_lesson_card_new, container, false)
                viewHolder = LessonCard(itemView)
            }
        }
        return viewHolder
    }
    companion object {
        /**
         * Looks up the container once per holder, and every bind of a type 1 row refills it.
         */
        class ExersizeCard(itemView: View?) : RecyclerView.ViewHolder(itemView) {
            var container: LinearLayout? = null

            init {
                container = itemView?.findViewById(R.id.view_lesson_card_exercise_container)
            }
        }

        class LessonCard(itemView: View?) : RecyclerView.ViewHolder(itemView) {
            var lessonImage: ImageView? = null//课程头图
            var lessonTag: TextView? = null
            /**
             * Passed to onSubtaskClick as the view of the tapped card.
             */
            var imageButton: ImageView? = null

            init {
                lessonImage = itemView?.findViewById(R.id.view_lesson_card_image)
                imageButton = itemView?.findViewById(R.id.image_button)
                lessonTag = itemView?.findViewById(R.id.lesson_card_tag)
            }

        }

        /**
         * TitleView and TitleView2 look up the same view id and differ only in the layout they are
         * inflated from.
         */
        class TitleView(itemView: View?) : RecyclerView.ViewHolder(itemView) {
            var title: TextView? = null

            init {
                title = itemView?.findViewById(R.id.lesson_card_title_text)
            }

        }

        class TitleView2(itemView: View?) : RecyclerView.ViewHolder(itemView) {
            var title: TextView? = null

            init {
                title = itemView?.findViewById(R.id.lesson_card_title_text)
            }

        }
    }
}
