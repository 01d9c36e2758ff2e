/*
 * Binds a list of video subtasks into RecyclerView rows that show a cover image and a title, on
 * top of an adapter base class that also supports headers and footers. The `locked` flag is read
 * when each row is bound. When it is set, the row shows a mask and a tap calls `onLockClick`.
 * Otherwise the row shows a play icon and a tap opens the subtask through `Router`. The `task` and
 * `section` values are read only when a tap happens.
 */
package com.quavivik.hstask.lesson.menu

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.quavivik.hsinterface.imageloader.ImageLoader
import com.quavivik.hsrecycleview.adapter.HeaderFooterRecyclerViewAdapter
import com.quavivik.hstask.R
import com.quavivik.hstask.api.model.SubTask
import com.quavivik.hstask.api.model.Task
import com.quavivik.hstask.api.model.TaskSection
import com.quavivik.hstask.helper.SubtaskIntentSource
import com.quavivik.hstask.helper.TaskIntentInfo
import com.quavivik.hstask.router.Router

class LessonVideoUnitSectionAdapter : HeaderFooterRecyclerViewAdapter<SubTask<Any>>() {

    var locked = false

    /**
     * Defaults to a no-op, so tapping a locked row does nothing until a handler is assigned.
     */
    var onLockClick: () -> kotlin.Unit = { }

    var section: TaskSection? = null
    var task: Task? = null

    override fun onCreateContentItemViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder = VideoSubtaskView(LayoutInflater.from(parent?.context).inflate(R.layout.view_lesson_video_unit_subtask_item, parent, false))

    override fun onBindContentItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // The cast assumes every content row came from onCreateContentItemViewHolder; any other
        // holder type throws ClassCastException.
        val videoHolder = holder as VideoSubtaskView
        // When getItems() returns null, videoSubtask is null and the row is bound with null URL
        // and title.
        val videoSubtask = getItems()?.get(position)
        ImageLoader.displayImage(videoSubtask?.imageUrl, videoHolder.cover)
        videoHolder.title?.text = videoSubtask?.title
        // Both branches set both visibilities and replace the listener because a recycled holder
        // keeps whatever its previous item left.
        if (locked) {
            // locked items show the mask and only report the click
            videoHolder.mask?.visibility = View.VISIBLE
            videoHolder.play?.visibility = View.GONE
            videoHolder.itemView.setOnClickListener {
                onLockClick.invoke()
            }
        } else {
            videoHolder.mask?.visibility = View.GONE
            videoHolder.play?.visibility = View.VISIBLE
            videoHolder.itemView.setOnClickListener {
                // The section id falls back to an empty string when no section is set; task and
                // videoSubtask are passed through even if null.
                Router.openSubtask(videoHolder.itemView.context, task, videoSubtask, TaskIntentInfo.Builder().setTaskId("").setSectionId(section?.id ?: "").setSource(SubtaskIntentSource.LESSON).build())
            }
        }
    }

    companion object {

        /**
         * Looks up its four views once per holder so each bind reuses them; a view is null if the
         * layout lacks that id.
         */
        class VideoSubtaskView(view: View?) : RecyclerView.ViewHolder(view) {
            var cover: ImageView? = view?.findViewById<ImageView>(R.id.lesson_unit_video_subtask_cover)
            var title: TextView? = view?.findViewById<TextView>(R.id.lesson_unit_video_subtask_title)
            var mask: FrameLayout? = view?.findViewById<FrameLayout>(R.id.lesson_unit_video_subtask_mask)
            var play: ImageView? = view?.findViewById<ImageView>(R.id.lesson_unit_video_subtask_play)
        }
    }
}
