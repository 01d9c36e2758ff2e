/*
 * Lists task creators as teacher rows: each row is inflated from the teacher item layout, then
 * bound with the creator's name and an avatar loaded from the creator's image URL.
 */
package com.quavivik.hstask.search

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quavivik.framework.adapter.BaseListAdapter
import com.quavivik.hstask.R
import com.quavivik.hstask.api.model.TaskCreator
import com.quavivik.hsutils.HJViewHolder

class SearchTeacherAdapter(context: Context, list: List<TaskCreator>)
    : BaseListAdapter<TaskCreator>(context, list) {
    override fun onBindItemView(view: View?, taskCreator: TaskCreator, i: Int, viewGroup: ViewGroup?) {
        HJViewHolder.getTextView(view, R.id.teacher_name).text = taskCreator.name
        // The avatar is loaded from imageUrl into the row's avatar view, with a new ImageOptions
        // instance created on each bind.
        com.quavivik.hsinterface.imageloader.ImageLoader.displayImage(taskCreator.imageUrl, HJViewHolder.getImageView(view, R.id.teacher_avatar), com.quavivik.restvolley.image.ImageOptions.create())
    }

    override fun onNewItemView(layoutInflater: LayoutInflater, i: Int, viewGroup: ViewGroup?): View {
        return layoutInflater.inflate(R.layout.item_search_teacher, viewGroup, false)
    }
}
