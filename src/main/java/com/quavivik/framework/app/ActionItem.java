/*
 * A menu or settings entry whose action id, icon and title are fixed at construction, with a
 * mutable row type and checked state.
 */
package com.quavivik.framework.app;

import android.content.Context;

/**
 * One entry of a settings or menu list: its action id, icon and title.
 */
public class ActionItem {

    private final int actionId;
    private final int iconRes;
    private final String title;
    private int type;
    /**
     * Defaults to false, and nothing here toggles it, so a switch row's handler must call
     * setChecked.
     */
    private boolean checked;

    public ActionItem(Context context, int actionId, int iconRes, int titleRes) {
        // Resolves the title resource once, here, so a later change of locale does not update it.
        this(context, actionId, iconRes, context.getString(titleRes));
    }

    public ActionItem(Context context, int actionId, int iconRes, String title) {
        this.actionId = actionId;
        this.iconRes = iconRes;
        this.title = title;
    }

    public int getActionId() {
        return actionId;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }

    /** The kind of row a settings list shows for it (0 by default: BaseSettingAdapter shows a divider). */
    public int getType() {
        return type;
    }

    /**
     * Returns this, so the type can be set in the same expression as the construction.
     */
    public ActionItem setType(int type) {
        this.type = type;
        return this;
    }

    /** The state a switch row shows. */
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
