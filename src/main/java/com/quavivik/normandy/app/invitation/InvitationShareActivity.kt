/*
 * Shows the invitation code that InvitationActivity passes in; the button activates the code and
 * then opens the share panel. onCreate is traced in the same way, with onCreateBody doing the
 * setup. share's callback chooses between opening the panel and showing a toast. openShareSheet
 * fills a ShareModel and installs empty share callbacks, and onDestroy resets ShareManager.
 */
package com.quavivik.normandy.app.invitation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.kotlinthree.andex.a.a
import com.quavivik.common.util.ToastUtils
import com.quavivik.hsbase.activity.HSBaseActivity
import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hudiannotation.aspect.TraceAspect
import com.quavivik.normandy.R
import com.quavivik.share.ShareChannel
import com.quavivik.share.ShareManager
import com.quavivik.share.model.ShareModel
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

/**
 * Shares the user's invitation code: the code is activated first (so friends can use it; an
 * already active code is fine), then handed to the share panel (ShareManager). Its onCreate is woven
 * like InvitationActivity's.
 */
class InvitationShareActivity : HSBaseActivity() {

    /**
     * Set in onCreateBody before the button listener exists, so share and openShareSheet always
     * find it set.
     */
    private lateinit var mCode: String

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        val joinPoint = Factory.makeJP(`ajc$tjp_0`, this, this, savedInstanceState)
        TraceAspect.aspectOf().onMethodExecution(joinPoint)
        // Same order as in InvitationActivity: the aspect sees the join point first, then the body
        // runs.
        InvitationShareActivityOnCreate(arrayOf(this, savedInstanceState, joinPoint) as Array<out Any>).run(arrayOf())
    }

    private fun onCreateBody(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invitation_share)
        setTitle(R.string.invitation_share)
        // A missing extra gives "", so the screen and the share text show an empty code instead of
        // failing.
        mCode = intent.getStringExtra(EXTRA_CODE) ?: ""
        a<TextView>(this, R.id.invitation_share_code).text = mCode
        a<View>(this, R.id.invitation_share_button).setOnClickListener { share() }
    }

    private fun share() {
        // Activation is requested on every tap, and the panel opens only once the callback
        // decides.
        InvitationAPI.activateCode(object : HSAPICallback<BaseRequestSingleData<*>>() {
            override fun onRequestSuccess(data: BaseRequestSingleData<*>, statusCode: Int, fromCache: Boolean) {
                openShareSheet()
            }

            override fun onRequestFail(data: BaseRequestSingleData<*>, statusCode: Int): Boolean {
                // This one error code counts as success and opens the panel. Any other failure
                // shows the server's message, or the load-failed text when there is none.
                if (data.code == ERR_CODE_ACTIVE_INVITE_CODE) {
                    openShareSheet()
                } else {
                    ToastUtils.show(this@InvitationShareActivity, data.message ?: getString(R.string.invitation_load_failed))
                }
                return true
            }
        })
    }

    private fun openShareSheet() {
        val model = ShareModel()
        model.shareTitle = getString(R.string.invitation_share)
        // invitation_share_text receives the code, so a code ABC123 appears inside that text.
        model.description = getString(R.string.invitation_share_text, mCode)
        // All four callbacks do nothing, so the outcome of the share has no effect on this screen.
        ShareManager.getInstance(this).setAdapter(object : ShareManager.ShareCallbackAdapter() {
            override fun onStart(shareModel: ShareModel, channel: ShareChannel) {}
            override fun onSuccess(shareModel: ShareModel, channel: ShareChannel) {}
            override fun onFailure(shareModel: ShareModel, channel: ShareChannel) {}
            override fun onCancel(shareModel: ShareModel, channel: ShareChannel) {}
        })
        // The panel's title is the same invitation_share string that the screen uses as its title.
        ShareManager.getInstance(this).shareWithPanel(this, model, getString(R.string.invitation_share))
    }

    override fun onDestroy() {
        ShareManager.getInstance(this).reset()
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_CODE = "invitation_code"
        /**
         * Compared with the code of a failed activation in share.
         */
        private const val ERR_CODE_ACTIVE_INVITE_CODE = -53251

        private val `ajc$tjp_0`: JoinPoint.StaticPart = Factory("InvitationShareActivity.kt", InvitationShareActivity::class.java).let {
            it.makeSJP("method-execution", it.makeMethodSig("4", "onCreate", "com.quavivik.normandy.app.invitation.InvitationShareActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 29)
        }

        /** The woven onCreate body, run by InvitationShareActivityOnCreate. */
        @JvmStatic
        fun onCreate_aroundBody0(activity: InvitationShareActivity, savedInstanceState: Bundle?, joinPoint: JoinPoint) {
            activity.onCreateBody(savedInstanceState)
        }

        fun start(activity: Activity, code: String) {
            // The code travels as the EXTRA_CODE string extra, which onCreateBody reads back.
            activity.startActivity(Intent(activity, InvitationShareActivity::class.java).putExtra(EXTRA_CODE, code))
        }
    }
}
