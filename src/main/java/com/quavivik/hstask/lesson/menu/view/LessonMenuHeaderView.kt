/*
 * Shows a task's header in a lesson menu. The constructor inflates the layout and caches its child
 * views. setupData then fills those views from a Task, and updateAlphaView fades two of them as a
 * scroll offset grows. The cached views are lateinit fields assigned in setupView, so they can be
 * used only after construction. Clicks go through a stored listener, not the base view's own.
 */
package com.quavivik.hstask.lesson.menu.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.quavivik.hsinterface.common.imageloader.ImageLoadOptions
import com.quavivik.hsinterface.imageloader.ImageLoader
import com.quavivik.hsrating.RatingUtils
import com.quavivik.hstask.R
import com.quavivik.hstask.api.model.Task
import com.quavivik.hstask.helper.ImageHelper
import com.quavivik.hsutils.ImageUrls
import com.quavivik.hsutils.choose
import com.quavivik.hsview.roundimageview.RoundedImageView
import com.kotlinthree.andex.view.findView

/**
 * The public lateinit fields hold the children that setupView finds by id.
 */
class LessonMenuHeaderView(context: Context?, attrs: AttributeSet? = null) : RelativeLayout(context, attrs), View.OnClickListener {

    lateinit var mHeaderBlurView : ImageView
    lateinit var mHeaderAlphaView : View
    lateinit var mHeaderViewTitleTextView : TextView
    lateinit var mHeaderViewCategoryImageView : ImageView
    lateinit var mHeaderViewCategoryTextView : TextView
    lateinit var mHeaderViewCategoryTypeTextView : TextView

    lateinit var mHeaderViewCountTextView : TextView
    lateinit var mHeaderBottomView : View

    lateinit var mHeaderViewAvatarView : RoundedImageView
    lateinit var mHeaderViewNameView : TextView
    lateinit var mHeaderCreatorView : View

    lateinit var mHeaderRatingBar : RatingBar

    private var mOnClickListener : OnClickListener? = null

    /**
     * Runs on construction, so every lateinit field is assigned before any other method reads it.
     */
    init {
        setupView()
    }

    private fun setupView() {
        LayoutInflater.from(context).inflate(R.layout.view_leasson_menu_header_view, this)
        mHeaderBlurView = findView(R.id.lesson_menu_header_blur_image) as ImageView
        mHeaderAlphaView = findView(R.id.lesson_menu_header_alpha_view)
        mHeaderViewTitleTextView = findView(R.id.lesson_menu_header_title) as TextView
        mHeaderViewCategoryImageView = findView(R.id.lesson_menu_header_category_sign_view) as ImageView
        mHeaderViewCategoryTextView = findView(R.id.lesson_menu_header_category_text_view) as TextView
        mHeaderViewCountTextView = findView(R.id.lesson_menu_header_category_count) as TextView
        mHeaderBottomView = findView(R.id.lesson_menu_header_root_view)
        mHeaderViewAvatarView = findView(R.id.lesson_menu_header_avatar) as RoundedImageView
        mHeaderViewNameView = findView(R.id.lesson_menu_header_name) as TextView
        mHeaderCreatorView = findView(R.id.lesson_menu_header_creator_view)
        mHeaderViewCategoryTypeTextView = findView(R.id.lesson_menu_header_category_title) as TextView
        mHeaderRatingBar = findView(R.id.lesson_menu_header_star) as RatingBar
    }

    /**
     * A null task leaves every view unchanged. A missing level or type clears the matching text
     * rather than keeping an old value, which matters when the header is bound again.
     */
    fun setupData(sourceTask : Task?) {
        sourceTask?.let {
            setHeaderBlurView(it)
            mHeaderViewTitleTextView.text = it.title
            if (it.level != null) {
                mHeaderViewCategoryTextView.text = it.level.title
            } else {
                mHeaderViewCategoryTextView.text = ""
            }

            if (it.type != null) {
                mHeaderViewCategoryTypeTextView.text = it.type.title
            } else {
                mHeaderViewCategoryTypeTextView.text = ""
            }

            mHeaderRatingBar.rating = RatingUtils.starToRating(it.star)
            // The rating bar shows only once the task has five or more ratings. With 4 ratings it
            // is GONE and takes no space.
            mHeaderRatingBar.visibility = choose(it.ratingTimes >= 5, View.VISIBLE, View.GONE)
            // The creator name and avatar are hidden on every bind, and no shown method makes them
            // visible.
            mHeaderViewNameView.visibility = View.GONE
            mHeaderViewAvatarView.visibility = View.GONE

            mHeaderViewCountTextView.text = context.getString(R.string.lesson_menu_header_sub_count, it.subscribeCount)

            // The category icon shows only when the task has a type with a non-empty icon. A null
            // type or an empty icon hides it.
            it.type?.let {
                if (!TextUtils.isEmpty(it.icon)) {
                    // The suffix "?lesson" is added to the icon URL before loading.
                    ImageHelper.loadImage(it.icon + "?lesson", mHeaderViewCategoryImageView)
                    mHeaderViewCategoryImageView.visibility = View.VISIBLE

                } else {
                    mHeaderViewCategoryImageView.visibility = View.GONE
                }
            } ?:
                    let {
                        mHeaderViewCategoryImageView.visibility = View.GONE
                    }
        }
    }

    fun updateAlphaView(scrollY : Int) {
        // fade the creator and bottom views out as the header scrolls away
        if (height != 0 && scrollY > 40) {
            // This is how far the header's bottom edge is from the top. For example, height 550
            // and scrollY 100 give marginY 450.
            val marginY = (height - scrollY)
            if (marginY > 0) {
                // Continuing the example, (450 − 550/5.5) / 550 / 1.2 = 350 / 660 ≈ 0.53. When
                // marginY is zero or less, both alphas keep their last value.
                mHeaderCreatorView.alpha = (marginY.toFloat() - height / 5.5f ) * 1.0f / height / 1.2f
                mHeaderBottomView.alpha = (marginY.toFloat() - height / 5.5f ) * 1.0f / height / 1.2f
            }
        } else {
            // A height of 0 means the view is not laid out yet. Scroll offsets of 40 or less also
            // restore full opacity.
            mHeaderCreatorView.alpha = 1.0F
            mHeaderBottomView.alpha = 1.0F
        }
    }

    private fun setHeaderBlurView(task : Task?) {
        task?.let {
            // The placeholder and the error image are the same default background, so a failed
            // load looks like one still in progress.
            ImageLoader.displayImage(ImageUrls.buildUrl(context, it.imageUrl), mHeaderBlurView,
                ImageLoadOptions.Builder().placeholder(R.drawable.pic_default_bg).error(R.drawable.pic_default_bg).build())
        }
    }

    override fun onClick(v: View?) {
        mOnClickListener?.onClick(v)
    }

    /**
     * Stores the listener instead of passing it to the base class. onClick forwards clicks to it,
     * and with a null listener onClick does nothing.
     */
    override fun setOnClickListener(onClickListener: OnClickListener?) {
        mOnClickListener = onClickListener
    }
}
