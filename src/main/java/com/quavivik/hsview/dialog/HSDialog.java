/*
 * A dialog with no behaviour of its own; constructing it only hands the activity to CommonDialog.
 */
package com.quavivik.hsview.dialog;

import android.app.Activity;

/**
 * {@link CommonDialog} under the name the listening screens use.
 */
public class HSDialog extends CommonDialog {

    public HSDialog(Activity activity) {
        super(activity);
    }
}
