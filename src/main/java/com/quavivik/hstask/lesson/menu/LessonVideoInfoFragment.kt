/*
 * Shows a full-screen dialog describing one Task: its cover, title, creator name, Lexile range and
 * digest. newInstance stores the Task in the arguments Bundle under TASK, and onCreate reads it
 * back into mTask, so the fragment is meant to be built through newInstance. onViewCreated binds
 * the view fields first, then fills them and wires the close button. onResume stretches the dialog
 * window to full size.
 */
package com.quavivik.hstask.lesson.menu

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.quavivik.hsinterface.imageloader.ImageLoader
import com.quavivik.hstask.R
import com.quavivik.hstask.api.model.Task

class LessonVideoInfoFragment : DialogFragment() {
    var mCover: ImageView? = null
    var mName: TextView? = null
    var mTeacher: TextView? = null
    var mLexile: TextView? = null
    var mDigest: TextView? = null
    var mClose: ImageView? = null
    var mBackground: View? = null

    var mTask: Task? = null

    companion object {

        val TASK: String = "param_task"

        fun newInstance(task: Task?): LessonVideoInfoFragment {
            val fragment = LessonVideoInfoFragment()
            val args = Bundle()
            // Keeping the task in the arguments lets it come back when the system recreates the
            // fragment.
            args.putSerializable(TASK, task)
            fragment.arguments = args
            return fragment
        }
    }

    fun LessonVideoInfoFragment() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // setStyle only takes effect when called before the dialog is created, which is why it
        // sits in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.NoMarginDialog)
        mTask = arguments.getSerializable(TASK) as Task
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_lesson_video_info, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        initViews(view)
        initDataAndEvent()
    }

    override fun onResume() {
        // The dialog and its window exist by the time the fragment resumes, and the full size is
        // set again on every resume.
        val window: Window = getDialog().window
        val params: WindowManager.LayoutParams = window.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        getDialog().window.attributes = params as WindowManager.LayoutParams
        super.onResume()
    }

    private fun initViews(view: View?) {
        // Each lookup uses a nullable cast, so a missing view leaves its field null and the later
        // ?. calls skip it.
        mCover = view?.findViewById(R.id.lesson_info_task_cover) as ImageView?
        mName = view?.findViewById(R.id.lesson_info_task_name) as TextView?
        mTeacher = view?.findViewById(R.id.lesson_info_task_teacher) as TextView?
        mLexile = view?.findViewById(R.id.lesson_info_task_lexile) as TextView?
        mDigest = view?.findViewById(R.id.lesson_info_task_digest) as TextView?
        mClose = view?.findViewById(R.id.lesson_info_close_button) as ImageView?
        mBackground = view?.findViewById(R.id.lesson_info_background)
    }

    private fun initDataAndEvent() {
        ImageLoader.loadImage(mTask?.imageUrl, mCover)
        mName?.text = mTask?.title
        // A null creator or name is printed as the text null by the string template.
        mTeacher?.text = "出版社：${mTask?.taskCreator?.name}"
        mDigest?.text = "${mTask?.digest}\n"
        val lexileIndexFrom = mTask?.lexileIndexFrom
        val lexileIndexTo = mTask?.lexileIndexTo
        // A range shows only when both bounds exist, so 400 and 600 give 400-600; one missing
        // bound falls back to the text 无.
        if (lexileIndexFrom != null && lexileIndexTo != null) {
            mLexile?.text = "阅读难度(蓝思值): $lexileIndexFrom-$lexileIndexTo"
        } else {
            mLexile?.text = "阅读难度(蓝思值): 无"
        }

        // Close
        mClose?.setOnClickListener {
            // Unlike dismiss(), this still works after the fragment's state has been saved.
            dismissAllowingStateLoss()
        }
    }

}
