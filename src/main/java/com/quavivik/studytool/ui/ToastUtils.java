/*
 * Shows short toasts through one shared currentToast. init stores the application context and
 * creates a toast that showResToast and showTextToast reuse through setText. showToast and
 * showToastText cancel the current toast and replace it with a new one built from the given
 * context, which the reuse methods then pick up. createCustomToast builds a toast from a custom
 * layout and does not store it.
 */
package com.quavivik.studytool.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.framework.studytool.R;

public class ToastUtils {
    /**
     * Shared by every show method; the last one called decides which toast the others reuse.
     */
    private static Toast currentToast = null;

    private static Context appContext;


    /**
     * Keeps the application context and the toast that showResToast and showTextToast reuse.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        currentToast = Toast.makeText(appContext, "", Toast.LENGTH_SHORT);
    }

    /**
     * 获取toast对象
     *
     * @return Toast对象
     */
    @Deprecated
    public static Toast getToast() {
        if (currentToast == null) {
            throw new NullPointerException("call init before using toast");
        }
        return currentToast;
    }

    /**
     * Cancelling first means a new toast replaces the visible one instead of waiting in the queue.
     */
    public static void showToast(Context baseContext, int resId) {
        if (currentToast != null) {
            currentToast.cancel();
            currentToast = null;
        }
        currentToast = Toast.makeText(baseContext, resId, Toast.LENGTH_SHORT);
        currentToast.show();
    }

    public static void showToastText(Context baseContext, CharSequence text) {
        if (currentToast != null) {
            currentToast.cancel();
            currentToast = null;
        }
        // The earlier toast is already cancelled by this point, so empty text only clears it and
        // leaves currentToast null.
        if (text == null || text.length() == 0) {
            return;
        }
        currentToast = Toast.makeText(baseContext, text, Toast.LENGTH_SHORT);
        currentToast.show();
    }

    public static Toast createToastFromRes(Context context,
                                              int resId, int duration) {
        String text = context.getString(resId);
        Toast toastText = createCustomToast(context, text, duration);
        return toastText;
    }

    public static Toast createCustomToast(Context context, String text,
                                             int duration) {
        Toast toast = new Toast(context);
        LayoutInflater inflate = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This inflates with no parent because the toast window hosts the view.
        View v = inflate.inflate(R.layout.st_layout_customtoast, null);
        ((TextView) v.findViewById(R.id.tv_custom_toast)).setText(text);
        toast.setView(v);
        toast.setDuration(duration);
        return toast;
    }

    /**
     * 显示一个Toast提示
     *
     * @param resId string的资源ID
     */
    public static void showResToast(int resId) {
        // Does nothing until init has stored a context.
        if (null != appContext) {
            getToast().setText(appContext.getString(resId));
            getToast().show();
        }
    }

    /**
     * 显示一个Toast提示
     *
     * @param text 提示文字内容
     */
    public static void showTextToast(CharSequence text) {
        if (null != appContext) {
            getToast().setText(text);
            getToast().show();
        }
    }

}
