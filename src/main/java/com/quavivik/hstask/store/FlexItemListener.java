/*
 * Receives selection and deselection of a flex layout child, identified by its position and view.
 */
package com.quavivik.hstask.store;

import android.view.View;

/**
 * flex布局监听事件
 */
public interface FlexItemListener {

    void onFlexItemSelected(int position, View v);

    void onFlexItemDeselected(int position, View v);
}
