/*
 * Shows one recommended tool as a row with an icon, a title and a download marker, and moves it
 * through click states: 1 offers a download, 2 marks a running download, 3 offers to install a
 * downloaded APK and 4 opens the tool. bind copies a GridItem into the view, looks up any existing
 * download for the item's file URL and re-renders. refreshView rebuilds the progress notification
 * and passes the current state to updateStatus, which maps both item states and download status
 * codes 192 and 197 onto these states. A listener registered at construction updates the
 * notification on progress and moves the item on when its download changes status.
 */
package com.quavivik.studytool.view;

import android.app.Notification;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.common.db.QueryParams;
import com.quavivik.common.db.WhereClause;
import com.quavivik.common.db.operator.Operators;
import com.quavivik.download.DownloadListener;
import com.quavivik.download.DownloadManager;
import com.quavivik.download.callback.QueryCallback;
import com.quavivik.download.model.DownloadInfo;
import com.quavivik.framework.analytics.AnalyticsAgent;
import com.quavivik.framework.studytool.R;
import com.quavivik.restvolley.image.ImageDisplayOptions;
import com.quavivik.restvolley.image.ImageLoader;
import com.quavivik.studytool.config.AppConfig.ToolConfig.GridSection.GridItem;
import com.quavivik.studytool.constants.StudyToolConstants;
import com.quavivik.studytool.download.StudyToolDownloader;
import com.quavivik.studytool.ui.StudyToolHelper;
import com.quavivik.studytool.ui.ToastUtils;
import com.quavivik.ui.notification.NotificationCreator;
import com.quavivik.ui.notification.NotificationHelper;
import com.quavivik.ui.notification.NotificationParams;

import java.io.File;
import java.util.HashMap;

public class StudyToolHorizontalItem extends StudyToolBaseView {

    /**
     * Every instance registers its own listener with the shared downloader. Both callbacks ignore
     * events whose id differs from downloadId, so only the download this item is bound to affects
     * it.
     */
    private void registerDownloadListener() {
        downloadListener = new DownloadListener() {

            @Override
            public void onProgress(DownloadInfo[] infos) {
                // Only the first entry with this item's id is used; the notification is rebuilt
                // and posted again on each progress batch so it shows the newest percentage.
                for (DownloadInfo info : infos) {
                    if (info.getId() == downloadId) {
                        // The product is taken as a long so large byte counts cannot overflow int.
                        // For example, 3,000 of 12,000 bytes gives 25.
                        // Until the total size is known the progress stays at 0.
                        long total = info.getTotalSize();
                        notification.setMax(100).setId(downloadId)
                                .setProgress(total > 0 ? (int) (info.getCurrentSize() * 100L / total) : 0);

                        Notification notify = NotificationCreator.create(getContext(), notification);

                        NotificationHelper.show(getContext(), notification.id, notify);

                        break;
                    }
                }
            }

            @Override
            public void onStatusChanged(DownloadInfo info) {
                if (info != null && info.getId() == downloadId) {

                    int status = info.getStatus();

                    // 197 is the code updateStatus handles as a finished download; here the
                    // progress notification is removed first, and the item moves to state 3 only
                    // when the APK file exists on disk.
                    if (status == 197) {

                        NotificationHelper.cancel(getContext(), notification.id);

                        if (new File(getApkPath()).exists()) {
                            downloadIcon.setVisibility(GONE);

                            // refreshView then calls updateStatus(3), which checks the APK and
                            // deletes it and falls back to state 1 if it is not valid.
                            state = 3;
                            refreshView();
                        }

                    } else {

                        // Any other status, for example 192 while downloading, goes through
                        // updateStatus; codes it has no case for are ignored there.
                        updateStatus(status);
                    }
                }
            }
        };

        StudyToolDownloader.getInstance().addDownloadListener(downloadListener);
    }

    public StudyToolHorizontalItem(Context context) {
        this(context, null, 0);
    }

    public StudyToolHorizontalItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StudyToolHorizontalItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        urlType = StudyToolConstants.TYPE_HORIZONTAL;

        // The layout is inflated before the listener is registered, so the callbacks can reach
        // downloadIcon and titleView.
        initView();

        registerDownloadListener();
    }

    /**
     * Fills packageName, icon, launch URI and title, which refreshView, updateStatus and the click
     * handler read, so it must run before the item is used.
     */
    public void bind(GridItem gridItem) {
        packageName = gridItem.getId();
        // The placeholder from getIconRes is shown while the remote icon loads and if loading
        // fails.
        iconPlaceholder = getIconRes(packageName, 1);

        iconUrl = gridItem.getIcon();
        launchUri = gridItem.getScheme();
        title = gridItem.getName();

        updateNotifyText(packageName);

        // The download record is looked up by the exact file URL built for this package, so only
        // tasks created for that URL match.
        String fileUrl = StudyToolHelper.getAppBarUrl(context, packageName, 0);
        DownloadManager.getInstance().queryDownloads(
                new QueryParams().setWhere(new WhereClause().add(
                        "task_url",
                        Operators.equal(), fileUrl)), new QueryCallback<DownloadInfo>() {

                    @Override
                    public boolean onResult(int code, DownloadInfo[] infos) {

                        // Only the first matching record is used, and its raw status is stored in
                        // state as it is: status 197 sets state to 197, refreshView passes it to
                        // updateStatus, which turns it into state 3 and installs the APK if it is
                        // valid. Other statuses leave state unchanged.
                        if (infos.length > 0) {
                            if (192 == (infos[0])
                                    .getStatus()) {
                                state = 192;
                            }

                            if (197 == (infos[0])
                                    .getStatus()) {
                                state = 197;
                            }

                            // Taking over the record's id lets the download listener and the
                            // notification follow this existing task; the id is narrowed to int to
                            // match downloadId.
                            downloadId = (int) infos[0].getId();
                            apkPath = StudyToolConstants.CACHE_DIR
                                    + (infos[0]).getFileName();

                            refreshView();
                        }

                        return false;
                    }

                });

        // Renders the bound values even when the query finds no record; a found record triggers a
        // second refreshView from the callback.
        refreshView();

        // Binding the same package again replaces the earlier view registered under that package.
        StudyToolHelper.viewRegistry.put(packageName, this);
    }

    private void refreshView() {
        // The notification parameters are recreated on each refresh so their id follows the
        // current downloadId. updateStatus and the listener read notification.id, so refreshView
        // has to run before them.
        notification = NotificationParams.create().setId(downloadId)
                .setTitle(notifyTitle).setContent(notifyContent)
                .setTicker(notifyTicker);

        // One placeholder serves as both loading and error image, so a failed icon download still
        // leaves the packaged icon.
        ImageDisplayOptions displayOption = ImageDisplayOptions
                .create().setLoadingImage(iconPlaceholder)
                .setErrorImage(iconPlaceholder);

        ImageLoader.getInstance(getContext()).displayImage(iconUrl, iconView,
                displayOption);

        titleView.setText(title);

        refreshState();

        // Passing state back through updateStatus reapplies the marker, the title text and the
        // enabled flag for the current state.
        updateStatus(state);
    }

    // Accepts both item states (1, 3, 4) and download status codes (192, 197);
    // the item state is set to 1, 2, 3 or 4 accordingly.
    public void updateStatus(int downloadStatus) {
        switch (downloadStatus) {
            case 1:
                downloadIcon.setVisibility(VISIBLE);

                setEnabled(true);
                state = 1;
                break;
            // A running download disables the row, so taps are not handled until the status
            // changes.
            case 192:
                downloadIcon.setVisibility(GONE);
                titleView.setText(R.string.downloading);

                setEnabled(false);
                state = 2;
                break;
            // Finished download: the installer starts if the APK checks out. Otherwise the file is
            // deleted and refreshView reruns updateStatus(1), so the row offers the download
            // again. The notification is cancelled in both cases.
            case 197:
                downloadIcon.setVisibility(GONE);
                titleView.setText(title);

                setEnabled(true);
                state = 3;

                if (StudyToolHelper.isValidApk(apkPath)) {
                    installApk(apkPath);
                } else {
                    new File(apkPath).delete();
                    state = 1;
                    refreshView();
                }

                NotificationHelper.cancel(getContext(), notification.id);

                break;
            // Unlike 197 this only shows the install prompt without starting the installer; an
            // invalid APK is deleted and the row reset to state 1 the same way.
            case 3:
                downloadIcon.setVisibility(GONE);
                titleView.setText(R.string.click_install);

                setEnabled(true);
                state = 3;

                if (!StudyToolHelper.isValidApk(apkPath)) {
                    new File(apkPath).delete();
                    state = 1;
                    refreshView();
                }
                break;
            // State 4 shows the plain title with no download marker; a tap then opens the tool.
            case 4:
                downloadIcon.setVisibility(GONE);
                titleView.setText(title);

                setEnabled(true);
                state = 4;
                break;
            default:
                break;
        }
    }

    /**
     * Inflates the layout into this view itself and wires a single click handler that branches on
     * state.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.studytool_item_view_l,
                this);

        downloadIcon = (ImageView) findViewById(R.id.tools_entry_download_icon);
        iconView = (ImageView) findViewById(R.id.tools_entry_icon);
        titleView = (TextView) findViewById(R.id.tools_entry_name);

        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The view is disabled while the tap is handled and enabled again at the end,
                // whichever branch ran.
                v.setEnabled(false);

                // Cases 1, 3 and 4 send the same event name with the title, a result and the
                // display name; state 2 and unknown states send nothing.
                HashMap<String, String> statistics = new HashMap<String, String>();
                statistics.put("quavivik_recommend_app", title);

                switch (state) {
                    case 1:
                        statistics.put("result", "download");
                        statistics.put("appname", getAppDisplayName(packageName));
                        AnalyticsAgent
                                .getInstance()
                                .onEvent(getContext(), "quavivik_recommend_app",
                                        statistics);

                        // With an app market on the device the store page for packageName is
                        // opened; otherwise checkNetworkAndDownload(0) is called.
                        if (isMarketInstalled(getContext())) {
                            openPlayStore(getContext(), packageName);
                        } else {
                            checkNetworkAndDownload(0);
                        }
                        break;
                    case 3:
                        statistics.put("result", "install");
                        statistics.put("appname", getAppDisplayName(packageName));
                        AnalyticsAgent.getInstance().onEvent(getContext(),
                                "quavivik_recommend_app", statistics);

                        installApk(getApkPath());
                        break;
                    case 4:
                        statistics.put("result", "enterapp");
                        statistics.put("appname", getAppDisplayName(packageName));
                        AnalyticsAgent.getInstance().onEvent(getContext(),
                                "quavivik_recommend_app", statistics);

                        // The configured launch URI is tried first. If no activity handles it, the
                        // scheme from getAppScheme is tried, with two known schemes swapped for
                        // alternates. A failure on either path shows the not-installed toast.
                        try {
                            openUrl(launchUri);
                        } catch (ActivityNotFoundException e) {
                            try {
                                String fallbackUri = getAppScheme(packageName);
                                if (StudyToolConstants.SCHEME_DICT.equals(fallbackUri)) {
                                    openUrl(StudyToolConstants.SCHEME_HJ_DICT);
                                } else if (StudyToolConstants.SCHEME_CICHANG
                                        .equals(fallbackUri)) {
                                    openUrl(StudyToolConstants.SCHEME_WORDGAMES);
                                } else {
                                    openUrl(fallbackUri);
                                }
                            } catch (Exception ex) {
                                ToastUtils.showResToast(R.string.app_not_installed);
                            }
                        } catch (Exception e) {
                            ToastUtils.showResToast(R.string.app_not_installed);
                        }

                        break;
                    default:
                        break;
                }

                v.setEnabled(true);
            }
        });
    }

    /**
     * Re-evaluates the state without recreating the notification or reloading the icon, unlike
     * refreshView; bind must already have run, because updateStatus uses the APK path and the
     * notification.
     */
    public void refresh() {
        refreshState();
        updateStatus(state);
    }

}
