/*
 * Refreshes the on-screen entry for an app when that app is installed or removed, and deletes that
 * app's cached appbar apk. The package name is cut from the broadcast data and looked up in
 * StudyToolHelper.viewRegistry. The registered view's type picks the urlType, and
 * StudyToolHelper.getAppBarFileName turns it into the file name under CACHE_DIR to delete.
 * Download-complete broadcasts are only checked for a missing id.
 */
package com.quavivik.studytool.broadcast;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quavivik.common.util.FileUtils;
import com.quavivik.common.util.Logger;
import com.quavivik.studytool.constants.StudyToolConstants;
import com.quavivik.studytool.ui.StudyToolHelper;
import com.quavivik.studytool.view.StudyToolBaseView;
import com.quavivik.studytool.view.StudyToolGridItem;
import com.quavivik.studytool.view.StudyToolHorizontalItem;

public class PackageChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_ADDED.equalsIgnoreCase(action)
                || Intent.ACTION_PACKAGE_REMOVED.equalsIgnoreCase(action)) {
            // Package broadcasts carry a URI such as "package:com.quavivik.cctalk". Skipping the
            // scheme length plus one for the colon leaves the package name: 7 + 1 = 8, so
            // substring(8) gives "com.quavivik.cctalk".
            String command = intent.getData().getScheme();
            String packageName = intent.getData().toString()
                    .substring(command.length() + 1);
            StudyToolBaseView baseView = StudyToolHelper.viewRegistry
                    .get(packageName);
            // This stays -1 when no view is registered. getAppBarFileName treats every value other
            // than TYPE_HORIZONTAL as the "appbarnew" variant, so the unregistered case deletes
            // the appbarnew name.
            int urlType = -1;

            if (baseView != null && baseView instanceof StudyToolGridItem) {
                ((StudyToolGridItem) baseView).refresh();
                urlType = StudyToolConstants.TYPE_GRID;
            }

            if (baseView != null && baseView instanceof StudyToolHorizontalItem) {
                ((StudyToolHorizontalItem) baseView).refresh();
                urlType = StudyToolConstants.TYPE_HORIZONTAL;
            }

            // delete old file
            String appBarFileName = StudyToolHelper.getAppBarFileName(context, packageName, urlType);
            FileUtils.deleteFile(StudyToolConstants.CACHE_DIR + appBarFileName);
        } else if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            // The default -1 is returned when the extra is absent, and that case is only logged.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (downloadId == -1) {
                String msg = "downloadId = -1";
                Logger.d(msg);
            }
        }
    }
}
