/*
 * Wires the OCS player into the app and launches it for a subtask. init registers the OCS config
 * as a runtime component, pushes the current user id and token into it, and registers an observer
 * that keeps that identity in step with login, logout and account changes. startOCS fills a player
 * item from the subtask's courseware and the current account, then opens the player activity with
 * the task and subtask ids.
 */
package com.quavivik.hssubtask.ocs

import com.quavivik.OcsConfig
import com.quavivik.framework.app.RunTimeComponent
import com.quavivik.framework.app.RunTimeManager
import com.quavivik.hsibusiness.account.AccountHammer
import com.quavivik.hsibusiness.account.AccountObserver
import com.quavivik.hsibusiness.account.UserInfo
import com.quavivik.hssubtask.ocs.view.OCSPlayerActivity
import com.quavivik.hstask.api.model.SubTask
import com.quavivik.hstask.api.model.Task
import com.quavivik.ocs.player.entity.OCSItemEntity

/**
 * 描述:OCS播放器初始化帮助类
 */
class OCSHelper{

    companion object {
        val INTENT_KEY_OCSITEM = "key_ocs_item"

        fun init(runtimeManager: RunTimeManager) {
            //初始化OCS
            runtimeManager.registerComponent(OcsConfig::class.java, OcsConfig.getInstance() as RunTimeComponent)
            OcsConfig.getInstance().updateIdentity(AccountHammer.INSTANCE.getUserId().toString(), AccountHammer.INSTANCE.getUserToken())
            //注册账号变化观察者
            AccountHammer.INSTANCE.registerObserver(STAccountObserver() as AccountObserver?)
        }

        fun startOCS(task:Task,task1: SubTask<Any>?){
            val mOCSItemEntity = OCSItemEntity()
            // A null subtask, courseware or id yields lesson id 0 instead of failing here.
            mOCSItemEntity.mLessonID = task1?.getCourseware()?.getId()?.toLong()?:0
            mOCSItemEntity.mXUserSign = task1?.courseware?.userSign
            mOCSItemEntity.mXTenantID = task1?.courseware?.tenantId
            mOCSItemEntity.mUserID = AccountHammer.INSTANCE.getUserId().toString()
            mOCSItemEntity.mUserToken = AccountHammer.INSTANCE.getUserToken()
            mOCSItemEntity.mUserName = AccountHammer.INSTANCE.getUserName()
            mOCSItemEntity.mVersion = "5"
            mOCSItemEntity.mIsOnline = true
            OCSPlayerActivity.start(mOCSItemEntity,task.id,task1?.id)

        }

    }
    //OCS观察账号变化的观察者
    private class STAccountObserver: AccountObserver {
        /**
         * Clears both id and token so the player no longer holds the logged-out user's identity.
         */
        override fun onLogout() {
            OcsConfig.getInstance().updateIdentity(null, null)
        }

        /**
         * Reads the id and token from the account holder rather than from userInfo, the same way
         * init does.
         */
        override fun onLogin(userInfo: UserInfo?) {
            OcsConfig.getInstance().updateIdentity(AccountHammer.INSTANCE.getUserId().toString(), AccountHammer.INSTANCE.getUserToken())
        }

        override fun onModifyAccount(userInfo: UserInfo?) {
            OcsConfig.getInstance().updateIdentity(AccountHammer.INSTANCE.getUserId().toString(), AccountHammer.INSTANCE.getUserToken())
        }
    }
}
