/*
 * Full-screen dialog that hosts a player loading indicator, created on first use. showLoading adds
 * the indicator to the content once and shows it with an empty message on each call; hideLoading
 * hides it.
 */
package com.quavivik.ocs.playv5.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.ViewGroup;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.playv5.widget.loading.OCSPlayerLoadingView;

public class FullscreenLoadingDialog extends Dialog {

    public FullscreenLoadingDialog(@NonNull Context context) {
        super(context, R.style.ocs_fullscreen_dialog);
    }

    public FullscreenLoadingDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, R.style.ocs_fullscreen_dialog);
    }

    /**
     * Besides the fixed style, applies the given cancelable flag and cancel listener.
     */
    protected FullscreenLoadingDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, R.style.ocs_fullscreen_dialog);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
    }

    /**
     * Stays null until the first showLoading call, so hideLoading must not be called before it.
     */
    private OCSPlayerLoadingView loadingView;

    public void showLoading() {
        if (loadingView == null) {
            loadingView = new OCSPlayerLoadingView(getContext());
            // Added only inside the null check, so repeated showLoading calls reuse one
            // wrap-content view instead of stacking new ones.
            addContentView(loadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        loadingView.show("");
    }

    public void hideLoading() {
        loadingView.hide();
    }

}
