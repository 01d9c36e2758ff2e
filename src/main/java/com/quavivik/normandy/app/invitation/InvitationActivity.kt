/*
 * Shows the user's invitation code, a summary of what it earned and the friends who used it, with
 * buttons to share the code or enter a friend's code. onCreate first builds a join point and gives
 * it to TraceAspect, then runs the real setup in onCreateBody through InvitationActivityOnCreate
 * and onCreate_aroundBody0. loadInvitation sends both requests at once and runs again after a
 * friend's code is entered. mCode links the info request to the share button.
 */
package com.quavivik.normandy.app.invitation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.kotlinthree.andex.a.a
import com.quavivik.common.util.ToastUtils
import com.quavivik.hsbase.activity.HSBaseActivity
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hudiannotation.aspect.TraceAspect
import com.quavivik.normandy.R
import com.quavivik.normandy.app.invitation.model.InvitationInfoResult
import com.quavivik.normandy.app.invitation.model.InvitedUserInfoResult
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

/**
 * The user's invitation: the code to share (InvitationShareActivity), what it earned, the friends
 * who used it, and the way to enter a friend's code (InvitationReceiveActivity). Its onCreate is
 * woven: the trace aspect sees it, then InvitationActivityOnCreate runs the body.
 */
class InvitationActivity : HSBaseActivity(), View.OnClickListener {

    /**
     * Null until the info request succeeds, and onClick checks it before sharing.
     */
    private var mCode: String? = null
    private lateinit var mCodeView: TextView
    private lateinit var mInfoView: TextView
    /**
     * This is the adapter's own backing list, so changing it and then calling notifyDataSetChanged
     * refreshes the view.
     */
    private val mUsers = ArrayList<String>()
    private lateinit var mUsersAdapter: ArrayAdapter<String>

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        // The join point carries this activity and the Bundle, so the aspect sees the same
        // arguments the body receives.
        val joinPoint = Factory.makeJP(`ajc$tjp_0`, this, this, savedInstanceState)
        TraceAspect.aspectOf().onMethodExecution(joinPoint)
        // The array holds the activity, the Bundle and the join point in the order of
        // onCreate_aroundBody0's parameters.
        InvitationActivityOnCreate(arrayOf(this, savedInstanceState, joinPoint) as Array<out Any>).run(arrayOf())
    }

    private fun onCreateBody(savedInstanceState: Bundle?) {
        // super.onCreate is called here, still inside onCreate, so Android's check that it ran is
        // met.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invitation)
        setTitle(R.string.invitation_title)
        mCodeView = a(this, R.id.invitation_code)
        mInfoView = a(this, R.id.invitation_info)
        mUsersAdapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, mUsers)
        a<ListView>(this, R.id.invitation_users).adapter = mUsersAdapter
        a<View>(this, R.id.invitation_share).setOnClickListener(this)
        a<View>(this, R.id.invitation_receive).setOnClickListener(this)
        // Loading starts only after the views and the adapter exist, because both callbacks write
        // to them.
        loadInvitation()
    }

    private fun loadInvitation() {
        InvitationAPI.getInvitationInfo(object : HSAPICallback<InvitationInfoResult>() {
            override fun onRequestSuccess(data: InvitationInfoResult, statusCode: Int, fromCache: Boolean) {
                // A success without data leaves mCode and the texts as they were.
                val info = data.data ?: return
                mCode = info.code
                mCodeView.text = info.code
                // invitation_info takes the invited count, the unlock count and the rule. For
                // example, 3 friends, 1 unlock and a null rule fill in 3, 1 and an empty rule.
                mInfoView.text = getString(R.string.invitation_info, info.invitedCount, info.unlockCount, info.rule ?: "")
            }

            override fun onRequestFail(data: InvitationInfoResult, statusCode: Int): Boolean {
                // The server's message is shown first, and the local load-failed text is used only
                // when a failure has no message.
                mInfoView.text = data.message ?: getString(R.string.invitation_load_failed)
                return true
            }
        })
        // The list is touched only when this request succeeds.
        InvitationAPI.getInvitedUsers(0, object : HSAPICallback<InvitedUserInfoResult>() {
            override fun onRequestSuccess(data: InvitedUserInfoResult, statusCode: Int, fromCache: Boolean) {
                // Clearing first keeps a reload from listing a friend twice, and a missing page
                // leaves the list empty.
                mUsers.clear()
                data.data?.items?.forEach { mUsers.add(getString(R.string.invitation_user, it.userName, it.invitedAt)) }
                mUsersAdapter.notifyDataSetChanged()
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // let returns Unit, so the toast shows only when mCode is null, that is, before the
            // info request has succeeded.
            R.id.invitation_share -> mCode?.let { InvitationShareActivity.start(this, it) }
                    ?: ToastUtils.show(this, getString(R.string.invitation_load_failed))
            R.id.invitation_receive -> InvitationReceiveActivity.start(this, REQUEST_RECEIVE)
        }
    }

    /** DID: a friend's code was used, so the earnings are read again; SUCCESS: off to use them. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // SUCCESS is RESULT_FIRST_USER + 1, which is 2, and DID is 3; both checks also need
        // REQUEST_RECEIVE, which is 1. On SUCCESS this screen passes the same result to its caller
        // and closes.
        if (requestCode == REQUEST_RECEIVE && resultCode == SUCCESS()) {
            setResult(SUCCESS())
            finish()
        } else if (requestCode == REQUEST_RECEIVE && resultCode == DID()) {
            loadInvitation()
        }
    }

    companion object {
        /**
         * The request code for the redeem screen; onActivityResult reacts only to this code.
         */
        private const val REQUEST_RECEIVE = 1

        /**
         * Describes onCreate's execution for the join points that onCreate makes, and is built
         * once for the class.
         */
        private val `ajc$tjp_0`: JoinPoint.StaticPart = Factory("InvitationActivity.kt", InvitationActivity::class.java).let {
            it.makeSJP("method-execution", it.makeMethodSig("4", "onCreate", "com.quavivik.normandy.app.invitation.InvitationActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 36)
        }

        /** The woven onCreate body, run by InvitationActivityOnCreate. */
        @JvmStatic
        fun onCreate_aroundBody0(activity: InvitationActivity, savedInstanceState: Bundle?, joinPoint: JoinPoint) {
            activity.onCreateBody(savedInstanceState)
        }

        /** Result of the redeem screen: the reward was taken and the user goes to use it. */
        @JvmStatic
        fun SUCCESS(): Int = Activity.RESULT_FIRST_USER + 1

        /** Result of the redeem screen: the reward was taken. */
        @JvmStatic
        fun DID(): Int = Activity.RESULT_FIRST_USER + 2

        @JvmStatic
        fun start(activity: Activity?) {
            // A null activity starts nothing.
            activity?.startActivity(Intent(activity, InvitationActivity::class.java))
        }
    }
}
