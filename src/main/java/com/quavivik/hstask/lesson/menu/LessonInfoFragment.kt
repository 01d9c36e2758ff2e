/*
 * Shows a full-screen dialog about one task: its cover, title, creator, digest, Lexile range, and
 * a background colour picked from its level tag. newInstance puts the task in the arguments
 * bundle, and onCreate reads it back into mTask. onViewCreated finds the views, then fills them
 * from mTask, and onResume stretches the window. The close button dismisses the dialog.
 */
package com.quavivik.hstask.lesson.menu

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quavivik.hsinterface.imageloader.ImageLoader
import com.quavivik.hstask.R
import com.quavivik.hstask.api.model.Task
import com.quavivik.hsutils.ResourceUtils

class LessonInfoFragment : DialogFragment() {


    /**
     * 关闭按钮
     */
    var mClose: ImageView? = null
    // 背景设置
    var mBackground: View? = null
    /**
     * 封面
     */
    var mCover: ImageView? = null

    /**
     * 任务简介
     */
    var mDigest: TextView? = null

    /**
     * 任务标题
     */
    var mName: TextView? = null

    /**
     * 任务老师
     */
    var mTeacher: TextView? = null

    /**
     * LEXILE 阅读难度
     */
    var mLexile: TextView? = null

    /**
     * 任务
     */
    var mTask: Task? = null

    companion object {
        /**
         * Arguments key under which newInstance stores the task and onCreate reads it.
         */
        val TASK = "param_task"

        /**
         * Storing the task in arguments rather than a field lets the fragment read it again after
         * it is recreated.
         */
        fun newInstance(task: Task?): LessonInfoFragment {
            val fragment = LessonInfoFragment().apply {
                arguments = Bundle().apply { this.putSerializable(TASK, task) }
            }
            return fragment
        }
    }

    fun LessonInfoFragment() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NoMarginDialog)
        // newInstance must be given a non-null task, because the cast "as Task" does not accept
        // null.
        mTask = arguments.getSerializable(TASK) as Task
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_lesson_info, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        // initViews must run first, because initDataAndEvent writes into the view fields it sets.
        initViews(view)
        initDataAndEvent()
    }

    override fun onResume() {
        // Sets both width and height to MATCH_PARENT on every resume, so the dialog fills the
        // screen.
        val params = dialog.window.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        dialog.window.setAttributes(params)
        super.onResume()
    }

    private fun initViews(view: View?) {
        // If view is null, every field stays null and the safe calls in initDataAndEvent do
        // nothing.
        mCover = view?.findViewById(R.id.lesson_info_task_cover)
        mName = view?.findViewById(R.id.lesson_info_task_name)
        mTeacher = view?.findViewById(R.id.lesson_info_task_teacher)
        mLexile = view?.findViewById(R.id.lesson_info_task_lexile)
        mDigest = view?.findViewById(R.id.lesson_info_task_digest)
        mClose = view?.findViewById(R.id.lesson_info_close_button)
        mBackground = view?.findViewById(R.id.lesson_info_background)
    }

    private fun initDataAndEvent() {
        ImageLoader.loadImage(mTask?.imageUrl, mCover)
        mName?.text = mTask?.title
        mTeacher?.let {
            it. text = "出版社：" + mTask?.taskCreator?.name
        }
        mDigest?.let {
            it.text = "" + mTask?.digest + '\n'
        }
        val tvLexile = mLexile
        // The range is shown only when both bounds exist. For example, bounds of 300 and 500 show
        // "300-500"; if either bound is missing, the text shows "无" (none).
        if (mTask?.lexileIndexFrom != null && mTask?.lexileIndexTo != null) {
            tvLexile?.let { tv ->
                mTask?.let {
                    tv.text = "阅读难度(蓝思值): " + it.lexileIndexFrom + '-' + it.lexileIndexTo
                }
            }
        } else {
            mLexile?.let {
                it.text = "阅读难度(蓝思值): 无"
            }

        }
        // 获取级别标签 ID
        val levelId = mTask?.tags?.firstOrNull{it.type == "level"}?.id ?: ""
        // 没有级别标签时使用默认背景色
        when (levelId) {
            // GK
            "372" -> mBackground?.setBackgroundColor(ResourceUtils.getColor(R.color.bg_info_gk))
            // G1
            "373" -> mBackground?.setBackgroundColor(ResourceUtils.getColor(R.color.bg_info_g1))
            // G2
            "374" -> mBackground?.setBackgroundColor(ResourceUtils.getColor(R.color.bg_info_g2))
            // G3
            "375" -> mBackground?.setBackgroundColor(ResourceUtils.getColor(R.color.bg_info_g3))
            // G5
            "377" -> mBackground?.setBackgroundColor(ResourceUtils.getColor(R.color.bg_info_g5))
            // G6
            "378" -> mBackground?.setBackgroundColor(ResourceUtils.getColor(R.color.bg_info_g6))
            // G4
            else -> mBackground?.setBackgroundColor(ResourceUtils.getColor(R.color.bg_info_g4))
        }
        // dismissAllowingStateLoss lets the close button work even after the fragment state has
        // been saved.
        mClose?.setOnClickListener{
            dismissAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
