/*
 * Shows a two-option payment dialog for one task, whose id is read from the fragment arguments.
 * One option hands control back to the host through payNeedInput. The other submits payment by
 * invitation code through PayAPI. The host assigns payNeedInput and paySuccessCallback before
 * showing the dialog, and both default to doing nothing. While the request runs, a shared loading
 * dialog is shown and then dismissed. On failure the server code selects a toast message from
 * errorMap. On success the callback runs and the dialog closes.
 */
package com.quavivik.hstask.lesson.pay

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quavivik.common.util.ToastUtils
import com.quavivik.hsbase.api.apimodel.BaseRequestData
import com.quavivik.hsinterface.http.HttpRequestCallback
import com.quavivik.hstask.R
import com.quavivik.hsutils.ClickUtils
import com.quavivik.hsview.LoadingDialogManager

class PayTicketChoiceDialog : DialogFragment() {

    companion object {
        val TASK_ID = "task_id"

        /**
         * Putting taskId in the arguments Bundle lets onCreate read it back, including after the
         * fragment is recreated.
         */
        fun newInstance(taskId: String): PayTicketChoiceDialog {
            val dialog = PayTicketChoiceDialog()
            val args = Bundle()
            args.putString(TASK_ID, taskId)
            dialog.arguments = args
            return dialog
        }
    }

    /**
     * Server error codes returned when paying with an invitation code.
     */
    val ERR_CODE_INVALID_PURCHASE_CODE = -40986
    val ERR_CODE_PURCHASE_CODE_ALREADY_USED = -40987
    val ERR_CODE_INVALID_TASK_FOR_PURCHASE_CODE = -40988

    var payNeedInput: () -> Unit = {}
    var paySuccessCallback: () -> Unit = {}

    /**
     * Filled in onCreate, this maps the three error codes above to string resources shown as
     * toasts.
     */
    var errorMap: ArrayMap<Int, String> = ArrayMap()
    lateinit var taskId: String


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        taskId = arguments.getString(TASK_ID)
        // Filling the map calls getString, which needs an attached context, so it runs here rather
        // than at field initialization.
        initErrorMap()
        setStyle(STYLE_NO_TITLE, R.style.HalfTransparentDialog)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater?.inflate(R.layout.view_pay_ticket_choice, container)
        // This local hides the property of the same name, so the listener below calls the property
        // through the qualified this.
        val payNeedInput = rootView?.findViewById<TextView>(R.id.pay_need_input)
        val payConfirm = rootView?.findViewById<TextView>(R.id.pay_submit)

        payNeedInput?.setOnClickListener {
            ClickUtils.preventRepeatedClick(payNeedInput)
            this@PayTicketChoiceDialog.payNeedInput()
        }

        payConfirm?.setOnClickListener {
            ClickUtils.preventRepeatedClick(payConfirm)
            onSubmit()
        }


        return rootView

    }

    fun initErrorMap() {
        errorMap.put(ERR_CODE_INVALID_PURCHASE_CODE, getString(R.string.exercise_pay_by_invited_code_err_invalid_purchase_code))
        errorMap.put(ERR_CODE_PURCHASE_CODE_ALREADY_USED, getString(R.string.exercise_pay_by_invited_code_err_purchase_code_already_used))
        errorMap.put(ERR_CODE_INVALID_TASK_FOR_PURCHASE_CODE, getString(R.string.exercise_pay_by_invited_code_err_invalid_task_for_purchase_code))
    }

    private fun onSubmit() {
        PayAPI.payByInvitationsCode(taskId, object : HttpRequestCallback<BaseRequestData>() {

            override fun onRequestFail(data: BaseRequestData, i: Int): Boolean {
                // Code -40987 gives the already-used message, while any code not in the map falls
                // back to the fixed default message on the next line.
                var toast: String? = errorMap.get(data.code)
                toast = toast ?: "您还没有解锁码，快去邀请好友赚取解锁码吧"
                ToastUtils.show(context, toast)
                return super.onRequestFail(data, i)
            }

            override fun onRequestFinish() {
                // This pairs with the show in onRequestStart, so the loading dialog closes after
                // both success and failure.
                LoadingDialogManager.getInstance().dismiss()
                super.onRequestFinish()
            }

            override fun onRequestStart() {
                LoadingDialogManager.getInstance().show(context)
                super.onRequestStart()
            }

            override fun onRequestSuccess(data: BaseRequestData, i: Int, isSuccess: Boolean) {
                paySuccessCallback()
                // Allowing state loss lets the dialog close even if the response arrives after the
                // host has saved its state.
                dismissAllowingStateLoss()
                super.onRequestSuccess(data, i, isSuccess)
            }

        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
