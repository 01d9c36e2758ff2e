package com.quavivik.hssubtask.ocs.view

import android.content.Intent
import android.os.Bundle
import com.quavivik.OcsConfig
import com.quavivik.aop.permission.PermissionAspect
import com.quavivik.hssubtask.ocs.OCSHelper
import com.quavivik.hssubtask.ocs.OCSPlayerSimpleCallback
import com.quavivik.ocs.OCSPlayerModel
import com.quavivik.ocs.constant.OcsConstants
import com.quavivik.ocs.player.entity.OCSItemEntity
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

/**
 * The v5 player (com.quavivik.ocs.playv5.OCSPlayerActivity) on a subtask's courseware: the item
 * comes in its intent (OCSHelper.INTENT_KEY_OCSITEM) with the callback that completes the subtask.
 * Its onCreate is woven: the permission aspect's advice runs OnCreateAroundBody, which runs the body.
 */
class OCSPlayerActivity : com.quavivik.ocs.playv5.OCSPlayerActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        val joinPoint = Factory.makeJP(`ajc$tjp_0`, this, this, savedInstanceState)
        PermissionAspect.aspectOf().aroundOnCreate(OnCreateAroundBody(arrayOf(this, savedInstanceState, joinPoint)).linkClosureAndJoinPoint(69648))
    }

    private fun onCreateBody(savedInstanceState: Bundle?) {
        val item = intent.getSerializableExtra(OCSHelper.INTENT_KEY_OCSITEM) as OCSItemEntity?
        if (item != null) {
            OCSPlayerModel.getInstance().setItems(arrayListOf(item))
            OCSPlayerModel.getInstance().setItemIndex(0)
        }
        super.onCreate(savedInstanceState)
    }

    companion object {
        private val `ajc$tjp_0`: JoinPoint.StaticPart = Factory("OCSPlayerActivity.kt", OCSPlayerActivity::class.java).let {
            it.makeSJP("method-execution", it.makeMethodSig("4", "onCreate", "com.quavivik.hssubtask.ocs.view.OCSPlayerActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 23)
        }

        /** The woven onCreate body, run by OnCreateAroundBody. */
        @JvmStatic
        fun onCreate_aroundBody0(activity: OCSPlayerActivity, savedInstanceState: Bundle?, joinPoint: JoinPoint) {
            activity.onCreateBody(savedInstanceState)
        }

        /** Plays the courseware; the subtask is completed on the server when the lesson is. */
        fun start(item: OCSItemEntity, taskId: String?, subtaskId: String?) {
            val context = OcsConfig.getInstance().getContext()
            context.startActivity(Intent(context, OCSPlayerActivity::class.java)
                    .putExtra(OCSHelper.INTENT_KEY_OCSITEM, item)
                    .putExtra(OcsConstants.CALLBACK_KEY, OCSPlayerSimpleCallback(taskId, subtaskId))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
