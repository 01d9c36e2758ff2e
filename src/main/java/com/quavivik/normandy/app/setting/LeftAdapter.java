/*
 * Adapts a list of ActionItem to the left menu's ListView. Each item's action id picks one of two
 * view types. Divider items get a plain coloured View, and the others get the inflated
 * left_menu_item row filled with icon and title. Recycling follows the type, so a recycled view
 * already has the right shape.
 */
package com.quavivik.normandy.app.setting;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.framework.app.ActionItem;
import com.quavivik.normandy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The left menu's rows: an icon and a title each; a divider item (action id 0) is a gap.
 */
public class LeftAdapter extends BaseAdapter {

    private static final int TYPE_DIVIDER = 0;
    private static final int TYPE_ITEM = 1;

    private final Activity activity;
    /**
     * Starts empty, so getCount is 0 before setItems; setItems stores the caller's list itself,
     * not a copy.
     */
    private List<ActionItem> items = new ArrayList<>();

    public LeftAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setItems(List<ActionItem> items) {
        this.items = items;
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

    @Override
    public int getViewTypeCount() {
        // ListView needs view types in the range 0 to count-1, which TYPE_DIVIDER 0 and TYPE_ITEM
        // 1 meet; adding a third type would need a larger count.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getActionId() == LeftMenuFragment.Companion.getACTION_ID_DIVIDER() ? TYPE_DIVIDER : TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_DIVIDER) {
            if (convertView == null) {
                convertView = new View(activity);
                // Eight density-independent pixels, truncated to whole pixels: density 2.0 gives
                // 16 px and density 1.5 gives 12.
                convertView.setMinimumHeight((int) (8 * activity.getResources().getDisplayMetrics().density));
                convertView.setBackgroundResource(R.color.left_menu_divider);
            }
            // A recycled divider is returned as it is, since nothing in it depends on the item.
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.left_menu_item, parent, false);
        }
        ActionItem item = getItem(position);
        ((ImageView) convertView.findViewById(R.id.left_menu_item_icon)).setImageResource(item.getIconRes());
        ((TextView) convertView.findViewById(R.id.left_menu_item_title)).setText(item.getTitle());
        return convertView;
    }
}
