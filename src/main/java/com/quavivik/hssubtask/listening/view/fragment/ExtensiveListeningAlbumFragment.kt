/*
 * Shows an album cover using two stacked image views, front and back, whose roles are picked by
 * the front view's alpha. The first showAlbum call loads straight into the front view. Later calls
 * load into whichever view is not fully opaque. After a reset they instead fetch the bitmap, set
 * it on that view and run hide and show animations on the pair. setListenDataData records the task
 * and subtask IDs that ListeningImageUriConvert receives.
 */
package com.quavivik.hssubtask.listening.view.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.badoo.mobile.util.WeakHandler
import com.quavivik.common.util.Logger
import com.quavivik.content.listening.fragment.BaseListeningAlbumFragment
import com.quavivik.content.listening.model.HSListenDataProvider
import com.quavivik.hsinterface.common.imageloader.HJImageLoadedFrom
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderError
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderOptions
import com.quavivik.hsinterface.common.imageloader.HJImageLoadingListener
import com.quavivik.hsinterface.imageloader.ImageLoader
import com.quavivik.hssubtask.listening.helper.CoverAnimationHelper
import com.quavivik.hssubtask.listening.helper.ListeningImageUriConvert
import com.quavivik.hssubtask.listening.view.data.ListenDataProvider
import com.quavivik.hsview.loading.LoadingStatus

class ExtensiveListeningAlbumFragment : BaseListeningAlbumFragment() {

    /** 子task ID*/
    private var mSubtaskID: String? = null

    /** Task ID*/
    private var mTaskID: String? = null

    /** 下次展示封面时是否带有anim */
    private var mNeedUpdateImageUseAnim: Boolean = false

    /**
     * True until the first showAlbum call, which loads into the front view whatever the alpha
     * values or the animation flag.
     */
    private var mFirstInit = true

    /**
     * Used only to run the deferred bitmap swap on the hidden view once its hide animation has
     * ended.
     */
    private val mWeakHandler = WeakHandler()

    /** 当前需要展示的图片控件 */
    private fun getShowImageView(): ImageView {
        var imageView = mCoverImageViewFront
        // Picks the view that is not fully opaque: front at alpha 1.0 gives back, while front at
        // 0.5 or 0.0 gives front itself.
        if (imageView.alpha != 1.0f) {
            imageView = mCoverImageViewFront
        } else {
            imageView = mCoverImageViewBack
        }

        return imageView
    }

    /** 当前需要被隐藏的图片控件 */
    private fun getHideImageView(): ImageView {
        var imageView = mCoverImageViewFront
        // Always the opposite of getShowImageView, so the two never return the same view: front at
        // alpha 1.0 is hidden, otherwise back is.
        if (imageView.alpha != 1.0f) {
            imageView = mCoverImageViewBack
        } else {
            imageView = mCoverImageViewFront
        }

        return imageView
    }


    override fun showAlbum() {
        Logger.d("url: " + mDataProvider.imageUrl + " mTaskID: " + mTaskID + " mSubtaskID: " + mSubtaskID)
        if (mFirstInit) {
            mFirstInit = false
            ImageLoader.displayImage(mDataProvider.imageUrl, mCoverImageViewFront,
                    ListeningImageUriConvert(mTaskID, mSubtaskID), HJImageLoaderOptions.defaultOptions(), null)
        } else {
            // Both roles are fixed here, before the asynchronous load, so the callback works on
            // the views chosen now even if alphas change meanwhile.
            val showImageView = getShowImageView()
            val hideImageView = getHideImageView()
            Logger.d("showImageView: $showImageView hideImageView: $hideImageView")
            // Without the flag the image goes straight into showImageView with no animation.
            if (!mNeedUpdateImageUseAnim) {
                ImageLoader.displayImage(mDataProvider.imageUrl, showImageView,
                        ListeningImageUriConvert(mTaskID, mSubtaskID), HJImageLoaderOptions.defaultOptions(), null)
            } else {
                // Clearing the flag before loading means only one load per reset takes the
                // animated path.
                mNeedUpdateImageUseAnim = false
                ImageLoader.loadImage(context, mDataProvider.imageUrl, object : HJImageLoadingListener() {

                    override fun onLoadingComplete(imageUri: String, view: View?, bitmap: Bitmap,
                                                   loadedFrom: HJImageLoadedFrom) {
                        Logger.d("onLoadingComplete" + imageUri)
                        // Skips every view change if the activity is gone or finishing when the
                        // bitmap arrives.
                        if (activity != null && !activity!!.isFinishing) {
                            showImageView.setImageBitmap(bitmap)
                            val hideAnim = CoverAnimationHelper.createHideAnim(hideImageView)
                            hideAnim.addListener(object : AnimatorListenerAdapter() {
                                override fun onAnimationEnd(animation: Animator) {
                                    super.onAnimationEnd(animation)

                                    // 隐藏动画结束后，让被隐藏的控件也换成新图片
                                    mWeakHandler.a(object : Runnable {
                                        override fun run() {
                                            hideImageView.setImageBitmap(bitmap)
                                        }
                                    })
                                }
                            })
                            hideAnim.start()
                            val showAnim = CoverAnimationHelper.createShowAnim(showImageView)
                            showAnim.start()
                        }
                    }

                    // A failed load only logs, leaving both views unchanged and the flag already
                    // cleared.
                    override fun onLoadingFailed(imageUri: String, view: View?, error: HJImageLoaderError) {
                        Logger.d("onLoadingFailed" + imageUri)
                    }
                })
            }
        }
    }

    override fun reset() {
        super.reset()
        mSubtaskID = null
        mTaskID = null
        // Arms the animated path, so the next showAlbum fetches the bitmap and animates instead of
        // setting it directly, unless mFirstInit is still true.
        mNeedUpdateImageUseAnim = true
        mDataProvider = null
        mLoadingView.updateLoadingStatus(LoadingStatus.STATUS_LOADING)
    }

    override fun setListenDataData(dataProvider: HSListenDataProvider) {
        // IDs are stored before the base call, so if that call leads to showAlbum the URI
        // converter gets the new values; other provider types keep the previous IDs.
        if (dataProvider is ListenDataProvider) {
            mSubtaskID = dataProvider.subtaskId
            mTaskID = dataProvider.taskId
        }
        super.setListenDataData(dataProvider)
    }
}
