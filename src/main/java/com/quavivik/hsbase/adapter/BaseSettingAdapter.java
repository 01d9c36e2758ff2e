/*
 * Backs a ListView with its own copy of ActionItems in two row kinds. getView asks onNewItemView
 * for a row only when none is recycled, then always runs onBindItemView. Both branch on
 * getItemViewType, which comes from getType. Dividers are disabled spacer views that are left
 * unbound; other rows are inflated from setting_list_item.
 */
package com.quavivik.hsbase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.framework.app.ActionItem;
import com.quavivik.normandy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A settings list of ActionItems: view type 0 is a divider, 1 a row with icon and title.
 * Subclasses map item types to view types (getType) and may add their own rows; the switch row
 * (bindSwitchItemView) shows the item's checked state.
 */
public class BaseSettingAdapter extends BaseAdapter {

    public static final int VIEW_TYPE_DIVIDER = 0;
    public static final int VIEW_TYPE_ITEM = 1;

    protected final Context context;
    private final List<ActionItem> items = new ArrayList<>();

    public BaseSettingAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the items, so later changes to the caller's list go unseen until the next call.
     */
    public void setItems(List<ActionItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ActionItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Any item type other than VIEW_TYPE_DIVIDER becomes a normal row. A subclass adding view
     * types must raise getViewTypeCount, as ListView needs every type to be below that count.
     */
    public int getType(int position) {
        return getItem(position).getType() == VIEW_TYPE_DIVIDER ? VIEW_TYPE_DIVIDER : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemViewType(int position) {
        return getType(position);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) != VIEW_TYPE_DIVIDER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ListView hands back only a convertView of the same view type, so a recycled divider is
        // never bound as an item row or the other way round.
        View view = convertView != null ? convertView : onNewItemView(LayoutInflater.from(context), position, parent);
        onBindItemView(view, getItem(position), position, parent);
        return view;
    }

    public View onNewItemView(LayoutInflater inflater, int position, ViewGroup parent) {
        if (getItemViewType(position) == VIEW_TYPE_DIVIDER) {
            View divider = new View(context);
            // Twelve density-independent pixels: at density 2.0 the spacer is 24 px tall.
            divider.setMinimumHeight((int) (12 * context.getResources().getDisplayMetrics().density));
            return divider;
        }
        return inflater.inflate(R.layout.setting_list_item, parent, false);
    }

    public void onBindItemView(View view, ActionItem item, int position, ViewGroup parent) {
        if (getItemViewType(position) == VIEW_TYPE_DIVIDER) {
            return;
        }
        ((TextView) view.findViewById(R.id.setting_item_title)).setText(item.getTitle());
        ImageView icon = view.findViewById(R.id.setting_item_icon);
        icon.setImageResource(item.getIconRes());
        // Icon resource 0 hides the icon instead of leaving an empty gap beside the title.
        icon.setVisibility(item.getIconRes() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * getView never calls this; it sets only the title and checked state, in a view that must
     * contain setting_item_switch.
     */
    public void bindSwitchItemView(View view, ActionItem item, int position, ViewGroup parent) {
        ((TextView) view.findViewById(R.id.setting_item_title)).setText(item.getTitle());
        ((CompoundButton) view.findViewById(R.id.setting_item_switch)).setChecked(item.isChecked());
    }
}
