/*
 * Lists every download the download manager knows about. onCreate installs the ListScreen, then
 * queries with default QueryOptions. The callback turns each record into a title (the file name)
 * and a subtitle (its state word plus current and total size), and shows them all at once.
 * Statuses other than completed, failed and running read as pending.
 */
package com.quavivik.hsdownload.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quavivik.common.db.QueryOptions;
import com.quavivik.download.DownloadCallbacks;
import com.quavivik.download.DownloadManager;
import com.quavivik.download.DownloadStatus;
import com.quavivik.download.model.DownloadInfo;
import com.quavivik.hsbase.activity.HSBaseActivity;
import com.quavivik.hsbase.adapter.ListScreen;
import com.quavivik.normandy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The download manager's items: each file with its state and size.
 */
public class DownloadManagerActivity extends HSBaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, DownloadManagerActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.left_menu_item_download_manager);
        final ListScreen screen = new ListScreen(this);
        DownloadManager.getInstance().query(new QueryOptions(), new DownloadCallbacks.QueryCallback<DownloadInfo>() {
            @Override
            public boolean onResult(int code, DownloadInfo[] items) {
                List<String[]> rows = new ArrayList<>();
                for (DownloadInfo info : items) {
                    // Both sizes are divided by 1024 for the KB figure, joined by a slash, and
                    // placed two spaces after the state text.
                    rows.add(new String[]{info.getFileName(), getString(stateOf(info.getStatus()))
                            + "  " + info.getCurrentSize() / 1024 + "/" + info.getTotalSize() / 1024 + " KB"});
                }
                // show replaces the adapter and touches views, which Android allows only on the
                // main thread.
                screen.show(rows);
                return true;
            }
        });
    }

    private static int stateOf(int status) {
        switch (status) {
            case DownloadStatus.STATUS_COMPLETED:
                return R.string.download_state_completed;
            case DownloadStatus.STATUS_FAILED:
                return R.string.download_state_failed;
            case DownloadStatus.STATUS_RUNNING:
                return R.string.download_state_running;
            default:
                return R.string.download_state_pending;
        }
    }
}
