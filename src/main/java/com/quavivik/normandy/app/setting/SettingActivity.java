/*
 * Builds the settings list in code as a ListView with three MeAdapter rows: a divider, the
 * mobile-download switch and feedback. onItemClick dispatches on the action id of the tapped item.
 * The switch row flips the stored option through DownloadNetworkHelper and then redraws, and the
 * feedback row hands off to FeedbackHelper.
 */
package com.quavivik.normandy.app.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavivik.framework.app.ActionItem;
import com.quavivik.hsbase.activity.HSBaseActivity;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.me.DownloadNetworkHelper;
import com.quavivik.normandy.app.me.FeedbackHelper;
import com.quavivik.normandy.app.me.MeAdapter;

import java.util.Arrays;

/**
 * Settings: MeAdapter's rows. The switch row allows downloads over the mobile network; the
 * feedback row opens the feedback screen.
 */
public class SettingActivity extends HSBaseActivity implements AdapterView.OnItemClickListener {

    static final int ACTION_ID_DOWNLOAD_CELLULAR = 1;
    static final int ACTION_ID_FEEDBACK = 2;

    /** MeAdapter's item types: a divider, a plain row, the switch row. */
    private static final int TYPE_DIVIDER = 0;
    private static final int TYPE_ITEM = 4;
    private static final int TYPE_SWITCH = 17;

    private MeAdapter adapter;
    /**
     * Kept as a field so a click can read and update the same switch row that the adapter holds.
     */
    private ActionItem cellular;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.setting);
        ListView list = new ListView(this);
        list.setBackgroundResource(R.color.content_bg);
        setContentView(list);
        cellular = new ActionItem(this, ACTION_ID_DOWNLOAD_CELLULAR, 0, R.string.setting_download_cellular).setType(TYPE_SWITCH);
        // The row starts from the stored option, not from a default.
        cellular.setChecked(DownloadNetworkHelper.isDownloadMobileNetworkOptionEnable());
        adapter = new MeAdapter(this);
        // The divider row has action id 0, which matches neither constant, so tapping it does
        // nothing.
        adapter.setItems(Arrays.asList(
                new ActionItem(this, 0, 0, R.string.divider).setType(TYPE_DIVIDER),
                cellular,
                new ActionItem(this, ACTION_ID_FEEDBACK, 0, R.string.setting_feedback).setType(TYPE_ITEM)));
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int actionId = adapter.getItem(position).getActionId();
        if (actionId == ACTION_ID_DOWNLOAD_CELLULAR) {
            DownloadNetworkHelper.changeDownloadMobileNetworkOption(!cellular.isChecked());
            // The state is read back from DownloadNetworkHelper rather than set to the flipped
            // value, so the row shows what was actually stored; notifyDataSetChanged then redraws
            // it.
            cellular.setChecked(DownloadNetworkHelper.isDownloadMobileNetworkOptionEnable());
            adapter.notifyDataSetChanged();
        } else if (actionId == ACTION_ID_FEEDBACK) {
            FeedbackHelper.INSTANCE.startFeedback(this);
        }
    }
}
