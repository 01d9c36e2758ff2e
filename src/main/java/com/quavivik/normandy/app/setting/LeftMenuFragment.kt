/*
 * Drives a side menu: a header with avatar, user name, gold balance and a message dot, and a list
 * of action entries that open screens, pages or the app store. onCreate registers the account
 * observer. onCreateView binds the header views and click handlers, and onViewCreated builds mList
 * through setData, attaches the adapter and registers the message and gold listeners. Login and
 * logout rebuild mList and notify the adapter, while profile, gold and message callbacks only
 * touch header views. onStop closes the menu, and onDestroy removes all three registrations.
 */
package com.quavivik.normandy.app.setting

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.quavivik.browser.BrowserLauncher
import com.quavivik.browser.BrowserOptions
import com.quavivik.framework.app.ActionItem
import com.quavivik.hsdownload.ui.DownloadManagerActivity
import com.quavivik.hsibusiness.account.AccountHammer
import com.quavivik.hsibusiness.account.AccountObserver
import com.quavivik.hsibusiness.account.AccountOption
import com.quavivik.hsibusiness.account.UserInfo
import com.quavivik.hsibusiness.appconfig.AppConfigManager
import com.quavivik.hsinterface.analytics.AnalyticsAgent
import com.quavivik.hsinterface.common.imageloader.ImageOptionsFactory
import com.quavivik.hsinterface.imageloader.ImageLoader
import com.quavivik.hsinterface.preference.PreferenceHelper
import com.quavivik.hssubtask.browser.SubtaskBrowserEvent
import com.quavivik.hsutils.ToastUtils
import com.quavivik.hsview.roundimageview.RoundedImageView
import com.quavivik.league.app.me.MyTopicsActivity
import com.quavivik.normandy.R
import com.quavivik.normandy.app.UserNameHelper
import com.quavivik.normandy.app.invitation.InvitationActivity
import com.quavivik.normandy.app.main.MainActivity
import com.quavivik.normandy.app.me.AccountFragment
import com.quavivik.normandy.app.me.MeHelper
import com.quavivik.normandy.app.me.MyFavoritesActivity
import com.quavivik.normandy.app.me.gold.GoldHelper
import com.quavivik.normandy.app.me.gold.GoldUpdateListener
import com.quavivik.normandy.app.message.MailHelper
import com.quavivik.normandy.app.message.MessageHelper
import com.quavivik.normandy.app.message.MessageUpdateListener
import com.quavivik.normandy.config.UrlCenter
import com.umeng.analytics.MobclickAgent

class LeftMenuFragment : AccountFragment(), View.OnClickListener, AccountObserver, MeHelper.UserInfoUpdateCallback, GoldUpdateListener, MessageUpdateListener {

    /**
     * The item click handler dispatches on these values, so an id with no branch there, such as
     * ACTION_ID_DIVIDER, does nothing when tapped.
     */
    companion object {

        val ACTION_ID_DIVIDER = 0
        val ACTION_ID_LANG = 1
        val ACTION_ID_MYPOST = 2
        val ACTION_ID_FAV = 3
        val ACTION_ID_SETTING = 4
        val ACTION_ID_MALL = 5
        val ACTION_ID_GIVE_PRAISE = 6
        val ACTION_ID_DOWNLOAD = 7
        val ACTION_ID_INVITATION = 8
    }

    /**
     * Bound in onCreateView. showUserInfo, showMessageNotifyView and onGoldUpdate dereference some
     * of these with !!, so those callbacks must not run before the view exists.
     */
    internal var mAvatar: RoundedImageView? = null
    internal var mGoldCountTextView: TextView? = null
    internal var mUserName: TextView? = null
    internal var mMessageNotifyView: ImageView? = null

    internal var mListView: ListView? = null

    /**
     * Assigned only in onViewCreated. onLogin and onLogout call notifyDataSetChanged on it, so an
     * account event before then throws UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: LeftAdapter
    private var mList: MutableList<ActionItem> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered for the whole fragment lifetime, and paired with the unregister call in
        // onDestroy.
        AccountHammer.INSTANCE.registerAccountObserver(this)

    }

    override fun onCreateView(inflater: LayoutInflater?,
                              container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater!!.inflate(R.layout.fragment_leftmenu, container, false)
        mAvatar = v.findViewById(R.id.left_menu_avatar) as RoundedImageView?
        mUserName = v.findViewById(R.id.left_menu_username) as TextView?
        mGoldCountTextView = v.findViewById(R.id.left_menu_gold_count) as TextView?
        mMessageNotifyView = v.findViewById(R.id.left_menu_message_notify) as ImageView?
        mListView = v.findViewById(R.id.leftmenu_list) as ListView?
        if (AppConfigManager.getAppConfig().isShowQuavivikElemnt) {
            // With the flag off, the gold count and mail button keep whatever visibility the
            // layout gives them.
            mGoldCountTextView?.visibility = View.VISIBLE
            v.findViewById<View>(R.id.left_menu_mail).visibility = View.VISIBLE
        }
        // The null check guards adapters that return null for a position; the cast assumes every
        // other item is an ActionItem.
        mListView?.onItemClickListener = AdapterView.OnItemClickListener { adapterView, view, position, l ->
            if (adapterView.adapter.getItem(position) == null) {
                return@OnItemClickListener
            }

            val item = adapterView.adapter.getItem(position) as ActionItem

            when (item.actionId) {
                ACTION_ID_MYPOST -> {
                    // The posts, favorites and invitation entries act only when checkLogin returns
                    // true, while settings, mall, rating and download never check login.
                    if (AccountHammer.INSTANCE.checkLogin(activity, true, false)) {
                        AnalyticsAgent.onEvent(activity, "sidebar_my_post").send()
                        MyTopicsActivity.start(activity)
                    }
                }
                ACTION_ID_FAV -> {
                    if (AccountHammer.INSTANCE.checkLogin(activity, true, false)) {
                        MyFavoritesActivity.start(activity)
                        AnalyticsAgent.onEvent(activity, "sidebar_favorite").send()
                    }
                }

                ACTION_ID_SETTING -> {
                    AnalyticsAgent.onEvent(activity, "sidebar_setting").send();
                    startActivity(Intent(activity, SettingActivity::class.java))
                }

                ACTION_ID_MALL -> {
                    AnalyticsAgent.onEvent(activity, "sidebar_mall").send()
                    showQuaviVikMall()
                }

                ACTION_ID_GIVE_PRAISE -> {
                    AnalyticsAgent.onEvent(activity, "sidebar_hjstudy_score").send();
                    try {
                        val uri = Uri.parse("market://details?id=" + activity.packageName)
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        startActivity(intent)
                    } catch (e: Exception) {
                        ToastUtils.show(R.string.no_app_market)
                    }
                }



                ACTION_ID_DOWNLOAD -> {
                    DownloadManagerActivity.start(activity)
                    AnalyticsAgent.onEvent(activity, "sidebar_download").send()
                }

                ACTION_ID_INVITATION -> {
                    if (AccountHammer.INSTANCE.checkLogin(activity, true, false)) {
                        // Reports the same event name through both AnalyticsAgent and
                        // MobclickAgent before opening the screen.
                        AnalyticsAgent.onEvent(activity, "rwdclick").send()
                        MobclickAgent.onEvent(activity, "rwdclick")
                        InvitationActivity.start(activity)
                    }
                }
            }
        }

        // All four views share this fragment as listener, and onClick tells them apart by view id.
        mAvatar?.setOnClickListener(this)
        mUserName?.setOnClickListener(this)
        mGoldCountTextView?.setOnClickListener(this)
        v.findViewById<View>(R.id.left_menu_mail).setOnClickListener(this)

        return v

    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setData runs before the adapter is created, so the adapter gets a filled list on its
        // first bind.
        setData()
        mAdapter = LeftAdapter(activity)
        mAdapter.setItems(mList)
        mListView?.adapter = mAdapter

        // Both listeners are removed in onDestroy; until then these helpers can call back into the
        // header views.
        MessageHelper.getInstance().addListener(this)

        GoldHelper.getInstance().addListener(this)
    }

    /**
     * Rebuilds the menu from scratch: clear, then re-add in display order. When the fragment has
     * no activity, nothing changes and the previous items stay. Entries for my posts and the mall
     * exist only when isShowQuavivikElemnt is set, so positions shift with that flag. Click
     * handling therefore goes by actionId, never by position.
     */
    private fun setData() {

        if (activity != null) {
            showUserInfo()
            mList.clear()

            val divider = ActionItem(activity, ACTION_ID_DIVIDER, 0, R.string.divider)
            mList.add(divider)

            if (AppConfigManager.getAppConfig().isShowQuavivikElemnt) {
                val mypost = ActionItem(activity, ACTION_ID_MYPOST, R.drawable.left_menu_mypost, R.string.forums_my)
                mList.add(mypost)
            }

            val fav = ActionItem(activity, ACTION_ID_FAV, R.drawable.left_menu_fav, R.string.my_favs)
            mList.add(fav)

            val download = ActionItem(activity, ACTION_ID_DOWNLOAD, R.drawable.left_menu_download, R.string.left_menu_item_download_manager)
            mList.add(download)

            val divider2 = ActionItem(activity, ACTION_ID_DIVIDER, 0, R.string.divider)
            mList.add(divider2)

            if (AppConfigManager.getAppConfig().isShowQuavivikElemnt) {
                val gift = ActionItem(activity, ACTION_ID_MALL, R.drawable.left_menu_gift, R.string.left_menu_item_mall)
                mList.add(gift)
            }

            val group2 = ActionItem(activity, ACTION_ID_GIVE_PRAISE, R.drawable.opthome_icon_praise, R.string.app_give_praise)
            mList.add(group2)

            val setting = ActionItem(activity, ACTION_ID_SETTING, R.drawable.left_menu_setting, R.string.setting)
            mList.add(setting)

            // Unlike the other entries, the title is passed as a literal string rather than a
            // string resource id.
            val item = ActionItem(activity, ACTION_ID_INVITATION, R.drawable.left_menu_invite, "超级奖励")
            mList.add(item)

        }
    }

    /**
     * Called from onStop, so the drawer is closed whenever the fragment stops being visible.
     */
    private fun closeSelf() {

        // Skipped once the activity is detached or finishing, or when the host is not MainActivity.
        if (activity != null && !activity.isFinishing) {
            (activity as? MainActivity)?.closeLeftMenu()
        }
    }

    private fun showQuaviVikMall() {
        // Opens the mall URL in the in-app browser with the action bar shown and the share and
        // more menus hidden. Used by both the mall entry and a tap on the gold count.
        BrowserLauncher.getInstance().start(activity, UrlCenter.getMallUrl(), SubtaskBrowserEvent(),
                BrowserOptions.BrowserOptionsBuilder().setActionBarVisible(true).setShareVisible(false).setMoreMenuVisible(false).build())
    }

    override fun onClick(view: View) {
        // Avatar opens the account editor showing avatar, phone, email, nickname and gender. Mail
        // opens only after checkLogin passes. The user name calls checkLogin with its first
        // argument false and ignores the result. Gold count opens the mall.
        if (view.id == R.id.left_menu_avatar) {

            if (AccountHammer.INSTANCE.checkLogin(activity, true, false)) {
                val options = AccountOption.Builder()
                        .setFullScreen(false).setShowAvatar(true).setShowPhone(true).setShowEmail(true)
                        .setShowNickname(true).setShowGender(true)
                        .build()

                AccountHammer.INSTANCE.startAccountActivity(activity, options)
            }


        } else if (view.id == R.id.left_menu_mail) {
            if (AccountHammer.INSTANCE.checkLogin(activity, true, false)) {
                MailHelper.getInstance().openMail(activity)
            }

        } else if (view.id == R.id.left_menu_username) {

            AccountHammer.INSTANCE.checkLogin(activity, false, false)

        } else if (view.id == R.id.left_menu_gold_count) {
            showQuaviVikMall()
        }
    }

    /**
     * 显示用户信息
     */
    override fun showUserInfo() {
        val isLogin = AccountHammer.INSTANCE.isLoginIn(false)
        if (isLogin) {
            ImageLoader.displayImage(AccountHammer.INSTANCE.getUserInfo().getAvatar(), mAvatar, ImageOptionsFactory.getAvatarOptions())
            // The balance is read from a per-user preference key, so user id 42 reads
            // key_user_center_balance_42, and a missing key shows 0. A logged-out user always sees
            // "0".
            mGoldCountTextView!!.text = PreferenceHelper.getInt(String.format("key_user_center_balance_%s", AccountHammer.INSTANCE.getUserId()), 0).toString()
        } else {
            mAvatar?.setImageResource(R.drawable.pic_avatar_default)
            mGoldCountTextView!!.text = "0"
        }
        // Set in both branches, so the name follows login state through UserNameHelper.
        mUserName!!.text = UserNameHelper.getDisplayName(activity)

    }

    /**
     * Does nothing; the avatar is refreshed through showUserInfo, from setData or onModifyAccount.
     */
    override fun onUserAvatarUpdate() {

    }

    override fun onUserInfoUpdate() {
    }


    override fun onLogin(userInfo: UserInfo) {
        // setData refreshes the header and rebuilds mList before the adapter is notified, so
        // header and list change together.
        setData()
        mAdapter.notifyDataSetChanged()
    }

    override fun onLogout() {
        setData()
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Only the header is refreshed here; the menu entries stay as they are.
     */
    override fun onModifyAccount(userInfo: UserInfo) {
        showUserInfo()
    }

    override fun showMessageNotifyView(show: Boolean) {

        // INVISIBLE keeps the dot's layout space, so the header does not shift when the dot
        // toggles.
        val status: Int = if (show) View.VISIBLE else View.INVISIBLE
        mMessageNotifyView!!.visibility = status
    }

    override fun onGoldUpdate(updateSuccess: Boolean) {
        // updateSuccess is not read; the text always comes from the stored balance, or "0" when
        // logged out, using the same key as showUserInfo.
        val isLogin = AccountHammer.INSTANCE.isLoginIn
        if (isLogin) {
            mGoldCountTextView!!.text = PreferenceHelper.getInt(String.format("key_user_center_balance_%s", AccountHammer.INSTANCE.getUserId()), 0).toString()
        } else {
            mGoldCountTextView!!.text = "0"
        }
    }

    override fun onStop() {
        super.onStop()
        // Closes the drawer on stop, so it is not left open when the user returns.
        closeSelf()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Undoes the registration in onCreate and the two listener registrations in onViewCreated.
        AccountHammer.INSTANCE.unregisterAccountObserver(this)
        MessageHelper.getInstance().removeListener(this)
        GoldHelper.getInstance().removeListener(this)
    }
}
