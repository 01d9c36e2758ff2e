/*
 * Shows and dismisses the payment dialogs. There is a loading dialog while payment is checked, a
 * failure dialog with an optional reason, and a network-error dialog whose retry button runs a
 * caller-supplied callback. Only the check dialog is kept in payCheckDialog, so dismissCheckDialog
 * closes it, while the other two dialogs close themselves from their buttons. Callers set
 * netWorkErrorRetryCallback before the network-error dialog is shown.
 */
package com.quavivik.hstask.lesson.pay

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quavivik.hstask.R
import com.quavivik.hsutils.ContextUtils
import com.quavivik.hsutils.choose
import com.quavivik.hsview.dialog.CommonDialog
import com.kotlinthree.andex.d.a

class PayCheckDialogControl {

    /**
     * 网络错误操作弹窗的下一步的动作
     */
    var netWorkErrorRetryCallback: (() -> Unit) = {}

    /**
     * Set by showCheckDialog to the newest check dialog and null until then; dismissCheckDialog
     * acts only on this reference.
     */
    var payCheckDialog: Dialog? = null

    /**
     * 显示检测是否已经付款的弹窗
     */
    fun showCheckDialog(context: Context?) {

        // With an invalid context nothing is shown and payCheckDialog keeps its previous value.
        if (!ContextUtils.isInvalid(context)) {
            val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_pay_check, null, false)
            payCheckDialog = AlertDialog.Builder(context).setView(contentView).create()
            showDialogSafe(payCheckDialog)
            val loadingView: ImageView? = contentView?.a<ImageView>(R.id.loading_view)
            // A null context or resources gives a null drawable, so the image stays empty and no
            // animation starts.
            val ani: AnimationDrawable? = context?.resources?.getDrawable(R.drawable.ani_loading_small_green_small) as AnimationDrawable?
            loadingView?.setImageDrawable(ani)
            ani?.start()
        }

    }

    /**
     * 显示付款失败弹窗
     */
    fun showPayFailedDialog(context: Context?, errorMsg: String?) {

        val payCheckLoadingView = LayoutInflater.from(context).inflate(R.layout.dialog_pay_check_failed, null, false)
        val errorView = payCheckLoadingView.a<TextView>(R.id.pay_failed_reason)
        // TextUtils.isEmpty is true for both null and "", and that case selects the empty text;
        // otherwise errorMsg is inserted into the pay_check_dialog_pay_failed_reason string.
        errorView.text = choose(TextUtils.isEmpty(errorMsg), "", context?.resources?.getString(R.string.pay_check_dialog_pay_failed_reason, errorMsg))

        val dialog = CommonDialog(context)
        dialog.setCustomView(payCheckLoadingView)
        dialog.hideNegativeButton()
        // The negative button is hidden, so this is the single button, and it only closes the
        // dialog.
        dialog.setPositiveButton(R.string.got_it, View.OnClickListener {
            dismissDialogSafe(dialog)
        })
        dialog.setBackgroundColor(Color.WHITE)
        dialog.show()
    }

    /**
     * 显示网络错误弹窗
     */
    fun showNetWorkErrorDialog(context: Context?) {
        val dialog = CommonDialog(context)
        dialog.setMessage(R.string.pay_network_error)
        dialog.setNegativeButton(R.string.cancel, View.OnClickListener {
            dismissDialogSafe(dialog)
        })
        // Retry closes the dialog first and then runs netWorkErrorRetryCallback, which does
        // nothing unless a caller has replaced it.
        dialog.setPositiveButton(R.string.pay_network_retry, View.OnClickListener {
            dismissDialogSafe(dialog)
            netWorkErrorRetryCallback()
        })

        dialog.setNegativeButtonTextColor(R.color._999)
        dialog.setBackgroundColor(Color.WHITE)
        dialog.show()
    }

    fun dismissCheckDialog() {
        dismissDialogSafe(payCheckDialog)
    }

    /**
     * A null dialog is ignored, so this does nothing when showCheckDialog never built one.
     */
    fun showDialogSafe(dialog: Dialog?) {
        dialog?.apply {
            show()
        }
    }

    /**
     * Also null-tolerant, which lets dismissCheckDialog run before any check dialog exists.
     */
    fun dismissDialogSafe(dialog: Dialog?) {
        dialog?.apply {
            dismiss()
        }
    }

}
