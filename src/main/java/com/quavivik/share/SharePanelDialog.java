/*
 * Bottom-anchored, full-width dialog that hosts a SharePanelView. Every public constructor chains
 * down to the themed one, which inflates the layout and passes the config and model to the view.
 * The view's close event dismisses the dialog. A static flag stops a second panel from showing
 * while one is visible.
 */
package com.quavivik.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.quavivik.share.model.ShareModel;

/**
 * 分享面板Dialog
 */
public class SharePanelDialog extends Dialog {

    /**
     * Static, so it is shared by all panel instances. While any panel is showing, show() on
     * another one does nothing. dismiss(), cancel() and the window going away with its screen
     * clear it.
     */
    private static boolean panelShowing = false;

    private SharePanelView panelView;

    /**
     * Zero, the default, leaves the window height unchanged. The value is read only in show(), so
     * set it before showing.
     */
    private int panelHeight;

    public SharePanelDialog(Activity context) {
        this(context, null);
    }

    public SharePanelDialog(Activity context, ShareModel shareModel) {
        this(context, shareModel, null);
    }

    public SharePanelDialog(Activity context, ShareModel shareModel, ShareConfig config) {
        this(context, R.style.DialogPanel, shareModel, config);
    }

    protected SharePanelDialog(Activity context, int theme) {
        this(context, theme, null, null);
    }

    protected SharePanelDialog(Activity context, int theme, ShareModel shareModel, ShareConfig config) {
        super(context, theme);

        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // The content view must be set before findViewById can return the panel view.
        setContentView(R.layout.share_panel_dialog);

        panelView = (SharePanelView) findViewById(R.id.share_panel_dialog);
        panelView.setConfig(config);
        panelView.setShareModel(context, shareModel);
        panelView.setOnCloseListener(new SharePanelView.OnCloseListener() {
            @Override
            public void onClose() {
                SharePanelDialog.this.dismiss();
            }
        });
    }

    /**
     * Replaces the model on the existing panel view, so one dialog can be reused for another
     * share.
     */
    public void loadShareModel(Activity context, ShareModel shareModel) {
        panelView.setShareModel(context, shareModel);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Also passes the title to the panel view, whose own title view shows it inside the panel.
        panelView.setTitle(title);
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        panelView.setTitleRes(titleId);
    }

    public void setPanelHeight(int panelHeight) {
        this.panelHeight = panelHeight;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        panelShowing = false;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Also clears the flag when the window is removed without dismiss or cancel, for example
        // when the owning screen is destroyed.
        panelShowing = false;
    }

    @Override
    public void cancel() {
        super.cancel();
        panelShowing = false;
    }

    @Override
    public void show() {
        if (!panelShowing) {
            Window window = getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.DialogPanelAnimation);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // The width comes from the system display metrics, which span the full screen
                // width.
                lp.width = Resources.getSystem().getDisplayMetrics().widthPixels;
                if (panelHeight > 0) {
                    lp.height = panelHeight;
                }
                // If the window is null, the layout changes are skipped but the dialog is still
                // shown.
                window.setAttributes(lp);
            }
            super.show();

            panelShowing = true;
        }
    }
}
