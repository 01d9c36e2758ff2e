/*
 * Shows lesson video sections as rows, each with a section title above a two-column grid of that
 * section's subtasks. The section list goes to the header/footer base adapter at construction. On
 * each bind the row's own LessonVideoUnitSectionAdapter gets the section's subtasks, the current
 * task and the lock flag, plus a lock-click callback that calls showPayDialog.
 */
package com.quavivik.hstask.lesson.menu

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quavivik.hsrecycleview.adapter.HeaderFooterRecyclerViewAdapter
import com.quavivik.hstask.R
import com.quavivik.hstask.api.model.Task
import com.quavivik.hstask.api.model.TaskSection
import com.kotlinthree.andex.view.find

class LessonVideoUnitAdapter(
        val context: Context, val list: List<TaskSection>?,
        var task: Task?)
    : HeaderFooterRecyclerViewAdapter<TaskSection>() {
    /**
     * Runs when a locked subtask is tapped and does nothing until the host assigns it; the bind
     * lambda reads it at click time, so a later assignment still applies.
     */
    var showPayDialog: () -> Unit = {}

    companion object {
        class VideoSectionView : RecyclerView.ViewHolder {
            var title: TextView? = null
            var recyclerView: RecyclerView? = null
            /**
             * Each holder keeps one nested adapter, so recycled rows reuse it and bind only swaps
             * its data.
             */
            var sectionAdapter: LessonVideoUnitSectionAdapter = LessonVideoUnitSectionAdapter()

            constructor(layoutId: Int, parent: ViewGroup?) :
                    this(LayoutInflater.from(parent?.context).inflate(layoutId, parent, false))

            constructor(view: View?) : super(view) {
                title = view?.find<TextView>(R.id.lesson_video_unit_section_title)
                recyclerView = view?.find<RecyclerView>(R.id.lesson_video_unit_subtasks_list)
                recyclerView?.layoutManager = GridLayoutManager(view?.context, 2)
                recyclerView?.adapter = sectionAdapter
            }
        }
    }

    init {
        setDataList(list)
    }

    override fun onBindContentItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val sectionHolder = holder as VideoSectionView
        // Reads the constructor list directly; a null list gives a null section, so the title and
        // subtasks are null and locked becomes false.
        val section = list?.get(position)
        sectionHolder.title?.text = section?.title
        sectionHolder.sectionAdapter.setDataList(section?.subtasks)
        sectionHolder.sectionAdapter.task = task
        sectionHolder.sectionAdapter.locked = section?.isLocked ?: false
        sectionHolder.sectionAdapter.section = section
        sectionHolder.sectionAdapter.onLockClick = {
            showPayDialog()
        }
        // Refreshes the nested grid after every field is set, so a recycled row stops showing the
        // previous section's items.
        sectionHolder.sectionAdapter.notifyDataSetChanged()
    }

    protected override fun onCreateContentItemViewHolder(parent: ViewGroup?, viewType: Int): VideoSectionView? {
        return VideoSectionView(R.layout.view_lesson_video_unit_section_item, parent)
    }
}
