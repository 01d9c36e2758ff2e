/*
 * A private constructor keeps it static-only; getInstance hands out LoadingDialogManager's single
 * instance.
 */
package com.quavivik.hsview;

/**
 * {@link LoadingDialogManager} under the name some screens use: the one loading dialog.
 */
public final class DialogManager {

    private DialogManager() {
    }

    public static LoadingDialogManager getInstance() {
        return LoadingDialogManager.getInstance();
    }
}
