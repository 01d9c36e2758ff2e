/*
 * Holds at most one progress dialog, shared by every caller through getInstance.
 */
package com.quavivik.hsview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one loading dialog of the app: show(context) puts it over that screen (once), dismiss()
 * takes it away.
 */
public class LoadingDialogManager {

    /**
     * Created with the class; the dialog field is shared by every caller.
     */
    private static final LoadingDialogManager INSTANCE = new LoadingDialogManager();

    private ProgressDialog dialog;

    public static LoadingDialogManager getInstance() {
        return INSTANCE;
    }

    public void show(Context context) {
        // A context that is not an activity, or an activity that is finishing, shows nothing.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            // Already showing on this screen, it is left as is; showing on another screen, it is
            // closed first and a new one made here.
            if (dialog.getContext() == context) {
                return;
            }
            dismiss();
        }
        dialog = new ProgressDialog(context);
        // Not cancelable, so only dismiss closes it, not the back key or an outside tap.
        dialog.setCancelable(false);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The reference is cleared even when the dialog was not showing.
        dialog = null;
    }
}
