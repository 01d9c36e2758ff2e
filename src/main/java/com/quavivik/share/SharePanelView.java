/*
 * Builds its own content from share_panel_view. setShareModel passes the model to each channel
 * button in the items container, and the title setters change the header. The cancel button calls
 * whichever OnCloseListener is set at the moment of the click.
 */
package com.quavivik.share;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.share.model.ShareModel;
import com.quavivik.share.view.ShareItemView;

/**
 * The share panel: a title, one button for each channel (share_panel_view) and a cancel button
 * that closes it.
 */
public class SharePanelView extends LinearLayout {

    public interface OnCloseListener {
        void onClose();
    }

    private final TextView titleView;
    private final ViewGroup items;
    private ShareConfig config;
    private OnCloseListener onCloseListener;

    public SharePanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // attachToRoot is true, so the layout's views become children of this LinearLayout and the
        // findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.share_panel_view, this, true);
        titleView = (TextView) findViewById(R.id.share_panel_title);
        items = (ViewGroup) findViewById(R.id.share_panel_items);
        findViewById(R.id.share_panel_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a cancel click does nothing.
                if (onCloseListener != null) {
                    onCloseListener.onClose();
                }
            }
        });
    }

    public void setConfig(ShareConfig config) {
        this.config = config;
    }

    /** Each channel's button shares the model. */
    public void setShareModel(Activity activity, ShareModel model) {
        // Only direct children of the items container that are ShareItemView get the model; other
        // children are skipped, and nested buttons are not reached.
        for (int i = 0; i < items.getChildCount(); i++) {
            if (items.getChildAt(i) instanceof ShareItemView) {
                ((ShareItemView) items.getChildAt(i)).setShareModel(model);
            }
        }
    }

    public void setOnCloseListener(OnCloseListener listener) {
        onCloseListener = listener;
    }

    /** An empty title keeps the panel's own. */
    public void setTitle(CharSequence title) {
        if (title != null && title.length() > 0) {
            titleView.setText(title);
        }
    }

    public void setTitleRes(int titleId) {
        // Unlike setTitle, this always replaces the text, and titleId must be a string resource.
        titleView.setText(titleId);
    }
}
