/*
 * Lets a user type a six-character invitation code, shows it one character per box, sends it to
 * the server and then switches the screen to a success state. Text typed into an EditText goes
 * through a text watcher to setCodeView, which fills six TextViews and enables the reward button
 * only at exactly six characters. A click on that button calls submitCode while success is false.
 * After a successful request, resetViewForInvitedSuccess sets success, swaps the views and sets a
 * result, so the next click finishes the activity. Failure codes are turned into toast messages
 * through errorMap, which is filled during onCreate.
 */
package com.quavivik.normandy.app.invitation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.util.ArrayMap
import android.text.Editable
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.quavivik.common.util.ToastUtils
import com.quavivik.hsbase.activity.HSBaseActivity
import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData
import com.quavivik.hsibusiness.account.manager.AccountManager
import com.quavivik.hsinterface.http.HttpRequestCallback
import com.quavivik.hsview.LoadingDialogManager
import com.quavivik.kotlinthree.placeholder.Unused as _Unused
import com.quavivik.normandy.NumberUtils
import com.quavivik.normandy.R
import com.quavivik.normandy.app.invitation.adapter.TextWatcherAdapter
import com.kotlinthree.andex.a.a
import com.kotlinthree.andex.a.b
import com.sina.weibo.sdk.d.g
import com.quavivik.hudiannotation.aspect.TraceAspect
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

class InvitationReceiveActivity : HSBaseActivity(), View.OnClickListener {

  /**
   * Only resetViewForInvitedSuccess sets this, and nothing clears it, so after one successful
   * submission the reward button only finishes the screen.
   */
  private var success = false//领取成功
  private lateinit var mTrickInput: EditText
  private lateinit var mCodeNumbersView: LinearLayout
  private lateinit var mSubmitSuccessView: LinearLayout
  private lateinit var mRewardCode: TextView
  private lateinit var mCodeView: FrameLayout
  /**
   * Holds the six character boxes in display order, so index i shows character i of the input;
   * setCodeView assumes exactly six entries.
   */
  private var mNumberList: MutableList<TextView> = ArrayList<TextView>()

  @Suppress("UNCHECKED_CAST")
  override fun onCreate(savedInstanceState: Bundle?) {
    // Builds the join point from the companion's static part and reports it to TraceAspect before
    // any of the activity's own setup runs.
    val joinPoint = Factory.makeJP(`ajc$tjp_0`, this, this, savedInstanceState)
    TraceAspect.aspectOf().onMethodExecution(joinPoint)
    InvitationReceiveActivityOnCreate(arrayOf(this, savedInstanceState, joinPoint) as Array<out Any>).run(arrayOf())
  }

  /**
   * super.onCreate and all view setup happen here, reached only through the wrapper in onCreate;
   * initErrorMap comes after initViews, and errorMap is empty until it runs.
   */
  private fun onCreateBody(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    initViews()
    initErrorMap()
  }

  private fun initViews() {

    setContentView(R.layout.activity_invitation_receive_reward)

    initActionbar()

    mNumberList.add(a<TextView>(this, R.id.secrect_number_1))
    mNumberList.add(a<TextView>(this, R.id.secrect_number_2))
    mNumberList.add(a<TextView>(this, R.id.secrect_number_3))
    mNumberList.add(a<TextView>(this, R.id.secrect_number_4))
    mNumberList.add(a<TextView>(this, R.id.secrect_number_5))
    mNumberList.add(a<TextView>(this, R.id.secrect_number_6))
    mCodeView = a(this, R.id.code_view)
    mCodeNumbersView = a(this, R.id.code_numbers_view)
    mSubmitSuccessView = a(this, R.id.submit_success_view)

    mTrickInput = a(this, R.id.trick_edit_text)

    //禁止长按复制
    mTrickInput.setOnLongClickListener(null)
    mTrickInput.setLongClickable(false)

    //禁止双击输入
    val gestureListener = object : GestureDetector.SimpleOnGestureListener() {
      override fun onDoubleTap(e: MotionEvent?): Boolean {
        return true
      }
    }
    // The boxes row can take focus on touch, and its touch listener feeds each event to a detector
    // whose double-tap handler reports the event as consumed.
    mCodeNumbersView.setFocusableInTouchMode(true)
    mCodeNumbersView.setOnTouchListener(object : View.OnTouchListener{
      override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return GestureDetector(this@InvitationReceiveActivity, gestureListener).onTouchEvent(event)
      }
    })

    mTrickInput.addTextChangedListener(object : TextWatcherAdapter() {
      override fun afterTextChanged(s: Editable?) {
        // Input is trimmed and upper-cased before display, the same way onClick prepares it before
        // submitting.
        s?.let { setCodeView(s.toString().trim().uppercase()) }
      }
    })
    mRewardCode = a(this, R.id.reward_code)
    mRewardCode.setOnClickListener(this)
  }

  private fun initActionbar() {

    setActionBarEnable(true)
    val inflater = LayoutInflater.from(this)
    // Inflated against the action bar's view as parent without attaching it, then handed to
    // setCustomCenterActionBar; the cast fails if that view is not a ViewGroup.
    val centerView = inflater.inflate(R.layout.view_custom_center_title, getHJActionBar()?.getActionBarView() as ViewGroup, false) as TextView
    centerView.text = "领取奖励"
    this.setCustomCenterActionBar(centerView)
    setActionBackgroundColor(b(this, R.color.white))

  }

  /**
   * Example: for s = "AB3" the button is disabled, boxes 0 to 2 show A, B and 3, and boxes 3 to 5
   * are cleared. Longer text fills all six boxes with its first six characters but leaves the
   * button disabled.
   */
  private fun setCodeView(s: String) {
    mRewardCode.isEnabled = s.length == 6

    for (i in 0 .. 5) {
      if(i < s.length) {
        mNumberList[i].text = s[i].toString()
      } else {
        mNumberList[i].text = ""
      }
    }
  }

  override fun onClick(v: View?) {
    when(v?.id) {
      R.id.reward_code -> {
        if (!success) {
          submitCode(mTrickInput.text.toString().trim().uppercase())
        } else {
          // Overrides the result set in resetViewForInvitedSuccess before closing.
          setResult(InvitationActivity.SUCCESS())
          finish()
        }
      }
    }
  }

  /**
   * 提交
   */
  fun submitCode(inputCode: String) {

    // Checks the length again because submitCode is public and callable with any string, not only
    // from the enabled button.
    if (inputCode.length != 6) return

    g.a()
    g.e("userId", AccountManager.getUserId().toString())
    g.e("inputCode", inputCode)
    g.e("inputCode format", NumberUtils.parseLong(inputCode, 36).toString())
    // The server receives the string form of NumberUtils.parseLong(inputCode, 36), not the typed
    // characters.
    InvitationAPI.submitInvitationCode(NumberUtils.parseLong(inputCode, 36).toString(), object : HttpRequestCallback<BaseRequestSingleData<*>>() {
      override fun onRequestStart() {
        LoadingDialogManager.getInstance().show(this@InvitationReceiveActivity)
        super.onRequestStart()
      }

      override fun onRequestFinish() {
        LoadingDialogManager.getInstance().dismiss()
        super.onRequestFinish()
      }

      override fun onRequestFail(data: BaseRequestSingleData<*>, requestCode: Int): Boolean {
        // Codes that are not in errorMap fall back to the generic wrong-code message. Returning
        // true comes after this toast has been shown.
        val errMsgString = errorMap[data.code] ?: "邀请码输入不正确"
        ToastUtils.show(this@InvitationReceiveActivity, errMsgString)
        return true
      }

      override fun onRequestSuccess(data: BaseRequestSingleData<*>, requestCode: Int, loadedFromCache: Boolean) {
        // The success state is set before the base class handler runs.
        resetViewForInvitedSuccess()
        super.onRequestSuccess(data, requestCode, loadedFromCache)
      }
    })
  }

  /**
   * Maps server error codes to the messages shown in onRequestFail. Several codes share the same
   * wrong-code text.
   */
  var errorMap: ArrayMap<Int, String> = ArrayMap()

  fun initErrorMap() {
    errorMap.put(ERR_CODE_INVITE_ERROR, "邀请码输入不正确")
    errorMap.put(ERR_CODE_NOT_ENOUGH_INVITE_COUNT, "您还没有解锁码，快去邀请好友赚取解锁码吧")
    errorMap.put(ERR_CODE_INVALID_INVITE_CODE, "邀请码输入不正确")
    errorMap.put(ERR_CODE_ACTIVE_INVITE_CODE, "邀请码已经激活")
    errorMap.put(ERR_CODE_NOT_ACTIVE_INVITE_CODE, "邀请码输入不正确")
    errorMap.put(ERR_CODE_SELF_ACTIVE, "请输入他人的邀请码，不能使用自己的哦！")
    errorMap.put(ERR_CODE_ALREADY_USED_BEFORE,"奖励领取成功")
  }

  fun resetViewForInvitedSuccess() {
    success = true
    mRewardCode.isEnabled = true
    mRewardCode.text = "立即去使用"
    mTrickInput.visibility = View.GONE
    mCodeNumbersView.visibility = View.GONE
    mSubmitSuccessView.visibility = View.VISIBLE
    // Sets a result as soon as the request succeeds, so a caller that started this screen for a
    // result gets it even if the user leaves with Back instead of pressing the button.
    setResult(InvitationActivity.DID())
  }

  /**
   * Server error codes used only as errorMap keys.
   */
  private val ERR_CODE_INVITE_ERROR = -53248
  private val ERR_CODE_NOT_ENOUGH_INVITE_COUNT = -53249
  private val ERR_CODE_INVALID_INVITE_CODE = -53250
  private val ERR_CODE_ACTIVE_INVITE_CODE = -53251
  private val ERR_CODE_NOT_ACTIVE_INVITE_CODE = -53252
  private val ERR_CODE_SELF_ACTIVE = -53253
  private val ERR_CODE_ALREADY_USED_BEFORE = -53254

  companion object {
    /**
     * Describes the execution of onCreate, for the join point that onCreate builds on every call.
     */
    private val `ajc$tjp_0`: JoinPoint.StaticPart = Factory("InvitationReceiveActivity.kt", InvitationReceiveActivity::class.java).let {
      it.makeSJP("method-execution", it.makeMethodSig("4", "onCreate", "com.quavivik.normandy.app.invitation.InvitationReceiveActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 43)
    }

    /** The woven onCreate body, run by InvitationReceiveActivityOnCreate. */
    @JvmStatic
    fun onCreate_aroundBody0(activity: InvitationReceiveActivity, savedInstanceState: Bundle?, joinPoint: JoinPoint) {
      activity.onCreateBody(savedInstanceState)
    }

    /**
     * With a null context the intent is built but nothing is started.
     */
    public fun start(context: Context?) {
      val intent = Intent(context, InvitationReceiveActivity::class.java)
      context?.startActivity(intent)
    }

    /**
     * Use this form when the caller needs the values passed to setResult.
     */
    public fun start(activity: Activity, requestCode: Int) {
      val intent = Intent(activity, com.quavivik.normandy.app.invitation.InvitationReceiveActivity::class.java)
      activity.startActivityForResult(intent, requestCode)
    }
  }

}
