/*
 * Static helpers that build and immediately show dialogs and toasts from a caller-supplied
 * Context: a web page inside an alert, a two-button confirm box, a progress dialog, a configurable
 * alert, and centred toasts. No state is kept between calls, and every method shows its UI before
 * returning.
 */
package com.quavivik.ocs.player.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.ui.QuestionAlertDialog;

public final class DialogUtils {

    public static void showWebPage(Context context, String pageUrl) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        // The inflated layout must contain ib_close and wv_webview; otherwise findViewById returns
        // null and the calls below throw NullPointerException.
        View view = LayoutInflater.from(context).inflate(R.layout.ocs_alert_webview, null);
        alertDialog.setView(view);

        ImageButton closeBtn = (ImageButton) view.findViewById(R.id.ib_close);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        WebView wv_webView = (WebView) view.findViewById(R.id.wv_webview);
        wv_webView.getSettings().setJavaScriptEnabled(true);
        wv_webView.getSettings().setSupportZoom(true);
        wv_webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        wv_webView.requestFocus();
        wv_webView.loadUrl(pageUrl);
        // LinkWebViewClient keeps followed links inside this WebView rather than handing them to
        // another app.
        wv_webView.setWebViewClient(new LinkWebViewClient());
        alertDialog.create().show();
    }


    /**
     * listeners must hold at least two entries: index 0 goes to the left cancel button and index 1
     * to the right confirm button. With fewer entries this throws ArrayIndexOutOfBoundsException,
     * which nothing here catches.
     */
    public static QuestionAlertDialog showConfirmDialog(Context context, String message, boolean cancelable, View.OnClickListener... listeners) {
        QuestionAlertDialog alertDialog = new QuestionAlertDialog(context);
        alertDialog.setFirstDescription(message);
        alertDialog.setFirstDescriptionTextSize(15);
        alertDialog.setCancelable(cancelable);

        alertDialog.setLeftButton("取消", listeners[0]);
        alertDialog.setRightButton("确定", listeners[1]);
        alertDialog.show();
        return alertDialog;
    }

    /**
     * The message is shown as the title. Touches outside do not dismiss the dialog, so the caller
     * must dismiss the returned dialog.
     */
    public static ProgressDialog showProgressDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(message);
        dialog.show();

        return dialog;
    }

    /**
     * listeners[0] is always required for the positive button; listeners[1] is needed only when
     * showCancel is true. Any exception while building, including a missing listener, is logged
     * under "ocsplayer" and no dialog appears.
     */
    public static void showAlertDialog(Context context, boolean showCancel, String title, String message, String confirm, String cancel, boolean cancelable, DialogInterface.OnClickListener... listeners) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // The dialog starts non-cancelable and becomes cancelable only when cancelable is
            // true, so false keeps this default.
            builder.setCancelable(false);
            builder.setMessage(message);
            builder.setTitle(title);
            builder.setPositiveButton(confirm, listeners[0]);
            if (showCancel) {
                builder.setNegativeButton(cancel, listeners[1]);
            }
            if (cancelable) {
                builder.setCancelable(cancelable);
            }

            builder.show();
        } catch (Exception e) {
            Log.e("ocsplayer", "show Alert error", e);
        }

    }

    public static void showLongToast(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        // Gravity.CENTER with zero offsets puts the toast in the middle of the screen instead of
        // its default position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Same as the overload above, but msgResId must name a string resource.
     */
    public static void showLongToast(Context context, int msgResId) {
        Toast toast = Toast.makeText(context, msgResId, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Short-duration variant, also centred.
     */
    public static void showShortToast(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showShortToast(Context context, int msgResId) {
        Toast toast = Toast.makeText(context, msgResId, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


    /**
     * Returning true marks the navigation as handled; loading the URL into the same view keeps
     * browsing inside the dialog.
     */
    static class LinkWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
