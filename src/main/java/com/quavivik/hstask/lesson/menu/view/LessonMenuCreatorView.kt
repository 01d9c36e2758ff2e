/*
 * Shows a task creator's avatar, name and signature in a RelativeLayout that inflates its own
 * layout. The constructor inflates the children and looks them up once. setData then fills them in
 * and hides the whole view when no creator is given. getCachedView gives a lazily built lookup
 * from id to view, and clearViewCache empties it.
 */
package com.quavivik.hstask.lesson.menu.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.quavivik.hstask.R
import com.quavivik.hstask.api.model.TaskCreator
import com.quavivik.hsutils.ConditionUtils
import com.quavivik.hsview.roundimageview.RoundedImageView
import com.quavivik.hsinterface.imageloader.ImageLoader
import com.quavivik.hsinterface.common.imageloader.ImageDisplayOptions

class LessonMenuCreatorView constructor(context: Context?,attrs: AttributeSet? = null) : RelativeLayout(context,attrs) {

    var avatarView: RoundedImageView? = null
    var nameTextView: TextView? = null
    var signatureTextView: TextView? = null
    var vImageView: ImageView? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_lesson_menu_creator,this)
        avatarView = findViewById(R.id.lesson_menu_creator_avatar)
        nameTextView = findViewById(R.id.lesson_menu_creator_name)
        signatureTextView = findViewById(R.id.lesson_menu_creator_sig)
        // The header label is set from a string resource, and the safe calls skip it if the view
        // or the context is null.
        findViewById<TextView>(R.id.tv)?.text = context?.getString(R.string.lesson_menu_filter_creator)
    }

    fun setData(taskCreator: TaskCreator?){

        if (null != taskCreator){
            // Leading and trailing whitespace is trimmed from the name before it is shown.
            nameTextView?.text = taskCreator.name.trim()
            ImageLoader.displayImage(taskCreator.imageUrl,avatarView,ImageDisplayOptions.avatarOptions());
            taskCreator.introduction?.let {
                signatureTextView?.text = it.signature
                // hide the signature line when it is empty
                signatureTextView?.visibility = ConditionUtils.select(TextUtils.isEmpty(it.signature),View.GONE,View.VISIBLE)
                visibility = View.VISIBLE
            }
            ?:let {
                visibility = View.VISIBLE
            }
        }else{
            visibility = View.GONE
        }
    }

    private var viewCache:HashMap<Int,View?>? = null

    fun getCachedView(id:Int): View? {
        if (viewCache == null){
            viewCache = HashMap()
        }

        // A null entry, whether the id was never looked up or an earlier lookup found nothing,
        // falls through to findViewById again, so ids that are not present are searched on every
        // call.
        val view = viewCache!![id]
        if (view == null){
            val result = findViewById<View>(id)
            viewCache!![id] = result
            return result
        }

        return view
    }

    /**
     * After clearing, each later getCachedView call runs findViewById again.
     */
    fun clearViewCache(){
        viewCache?.clear()
    }

}
