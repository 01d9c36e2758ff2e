/*
 * Renders one recommended-app tile in the grid and drives its download, install and launch cycle.
 * The constructor inflates the tile and registers a listener with StudyToolDownloader. bindItem
 * then copies an entry from the config, looks up any stored download task for the app's URL and
 * calls refreshView, which rebuilds the notification, loads the icon and resolves the state.
 * onDownloadStateChanged maps a state or download status to the description text, download icon,
 * enabled flag and stored state, and the click handler acts on that stored state by downloading,
 * installing or opening the app.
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

import com.quavivik.common.db.QueryOptions;
import com.quavivik.common.db.Selection;
import com.quavivik.common.db.operator.EqualOperator;
import com.quavivik.download.DownloadCallbacks;
import com.quavivik.download.DownloadListener;
import com.quavivik.download.DownloadManager;
import com.quavivik.download.model.DownloadInfo;
import com.quavivik.framework.analytics.AnalyticsAgent;
import com.quavivik.framework.studytool.R;
import com.quavivik.restvolley.image.ImageLoader;
import com.quavivik.restvolley.image.ImageOptions;
import com.quavivik.studytool.config.AppConfig;
import com.quavivik.studytool.constants.StudyToolConstants;
import com.quavivik.studytool.download.StudyToolDownloader;
import com.quavivik.studytool.ui.StudyToolHelper;
import com.quavivik.studytool.ui.ToastUtils;
import com.quavivik.ui.notification.NotificationFactory;
import com.quavivik.ui.notification.NotificationHelper;
import com.quavivik.ui.notification.NotificationInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 推荐应用网格实体
 */
public class StudyToolGridItem extends StudyToolBaseView {

    public StudyToolGridItem(Context context) {
        this(context, null, 0);
    }

    public StudyToolGridItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StudyToolGridItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // context must be set before bindItem, which builds the download URL from it; the listener
        // stays registered until onDetachedFromWindow removes it.
        this.context = context;
        initViews();
        bindDownloadListener();
    }

    private void bindDownloadListener() {

        downloadListener = new DownloadListener() {

            @Override
            public void onProgress(DownloadInfo[] downloadInfos) {
                for (DownloadInfo info : downloadInfos) {

                    // Only the entry matching downloadId updates the notification, which
                    // bindItem's refreshView must already have built. Progress is a percentage
                    // computed in long arithmetic: 2,500,000 of 10,000,000 bytes gives 25, and a
                    // total of 0 shows 0.
                    if (info.getId() == downloadId) {

                        notification.setId(downloadId).setMax(100)
                                .setProgress(info.getTotalBytes() > 0
                                        ? (int) (100L * info.getCurrentBytes() / info.getTotalBytes()) : 0);
                        Notification not = NotificationFactory.build(getContext(), notification);
                        NotificationHelper.show(getContext(), notification.id, not);
                        break;
                    }
                }
            }

            @Override
            public void onStatusChanged(DownloadInfo info) {

                if (info == null) {
                    return;
                }
                long id = info.getId();
                if (id != downloadId) {
                    return;
                }

                int status = info.getStatus();
                // Status 197 cancels the notification. It moves to state 3 only if the apk file
                // exists. Every other status goes through onDownloadStateChanged.
                if (status == 197) {
                    // 通知栏消失
                    NotificationHelper.cancel(getContext(), notification.id);
                    File file = new File(getApkPath());
                    if (file.exists()) {
                        downloadIcon.setVisibility(GONE);
                        state = 3;
                        refreshView();
                    }
                } else {
                    // Other statuses go to the same handler as tile states, so 192 shows the
                    // downloading text and any status without a case is ignored.
                    onDownloadStateChanged(status);
                }
            }

        };
        StudyToolDownloader.getInstance().addDownloadListener(downloadListener);

    }

    public void bindItem(AppConfig.ToolConfig.ListSection.ListItem listItem) {
        // All displayed fields come from the config entry, while the notification text is fixed
        // per package by updateNotifyText.
        this.packageName = listItem.getId();
        iconPlaceholder = getIconRes(packageName, 0);
        iconUrl = listItem.getIcon();
        launchUri = listItem.getScheme();
        title = listItem.getName();
        description = listItem.getSubtitle();
        updateNotifyText(packageName);

        // Looks up a stored download for the URL that mode 1 gives, the same mode the click
        // handler passes to checkNetworkAndDownload. The first match sets its raw status (192 or
        // 197) as state, along with its id and file path, then refreshes.
        String url = StudyToolHelper.getAppBarUrl(context, packageName, 1);
        DownloadManager.getInstance().query(
                new QueryOptions().setSelection(new Selection()
                        .add("task_url", EqualOperator.getInstance(), url)),
                new DownloadCallbacks.QueryCallback<DownloadInfo>() {

                    @Override
                    public boolean onResult(int flag, DownloadInfo[] data) {
                        if (data.length > 0) {
                            // 设置下载任务的状态
                            if (data[0].getStatus() == 192) {
                                state = 192;
                            }
                            if (data[0].getStatus() == 197) {
                                state = 197;
                            }
                            downloadId = (int) data[0].getId();
                            apkPath = StudyToolConstants.CACHE_DIR + data[0].getFileName();
                            // 刷新View上显示的内容
                            refreshView();
                        }
                        return false;
                    }
                });

        // Refreshes right away with the values just bound, apart from the query's answer. The
        // registry entry below is keyed by packageName, so when StudyToolGrid repeats an entry
        // across tiles, the last tile bound for that package replaces the earlier ones.
        refreshView();
        // 保存View到Map里
        StudyToolHelper.viewRegistry.put(packageName, this);
    }

    private void refreshView() {
        // Rebuilds the notification from the current downloadId and text each time, so later
        // progress and cancel calls use the latest id. refreshState may then set state to 4 or 3,
        // and onDownloadStateChanged applies it. For example, a stored 197 task with the app not
        // installed and no file at getApkPath reaches the 197 case and starts the installer if
        // apkPath passes validation.
        notification = NotificationInfo.create()
                .setId(downloadId)
                .setTitle(notifyTitle)
                .setContent(notifyContent)
                .setTicker(notifyTicker);

        ImageOptions options = ImageOptions.create()
                .setPlaceholder(iconPlaceholder)
                .setErrorImage(iconPlaceholder);

        ImageLoader.getInstance(getContext())
                .load(iconUrl, iconView, options);
        titleView.setText(title);
        descView.setText(description);
        refreshState();
        onDownloadStateChanged(state);
    }

    public void onDownloadStateChanged(int state) {

        // Accepts both tile states (1, 3, 4) and download statuses (192, 197); 192 is stored as 2
        // and 197 as 3, so later clicks see only tile states. A value of 2 or any unknown value
        // falls to default and changes nothing.
        switch (state) {
            case 1:
                downloadIcon.setVisibility(VISIBLE);
                descView.setText(description);
                setEnabled(true);
                this.state = 1;
                break;
            case 3:
                downloadIcon.setVisibility(GONE);
                descView.setText(R.string.click_install);
                setEnabled(true);
                this.state = 3;

                // A cached apk that fails validation is deleted, and the tile returns to 1 through
                // another refreshView.
                boolean valid = StudyToolHelper.isValidApk(apkPath);
                if (!valid) {
                    new File(apkPath).delete();
                    this.state = 1;
                    refreshView();
                }
                break;
            case 192:
                downloadIcon.setVisibility(GONE);
                descView.setText(R.string.downloading);
                // Disabling the tile while downloading stops clicks from starting a second
                // download.
                setEnabled(false);
                this.state = 2;
                break;
            case 4:
                downloadIcon.setVisibility(GONE);
                descView.setText(description);
                setEnabled(true);
                this.state = 4;
                break;
            // When the download completes, the installer opens straight away if the apk is valid;
            // otherwise the file is removed and the tile resets to 1. The progress notification is
            // cancelled in both cases.
            case 197:
                downloadIcon.setVisibility(GONE);
                descView.setText(R.string.click_install);
                setEnabled(true);
                this.state = 3;
                if (StudyToolHelper.isValidApk(apkPath)) {
                    installApk(apkPath);
                } else {
                    new File(apkPath).delete();
                    this.state = 1;
                    refreshView();
                }
                NotificationHelper.cancel(getContext(), notification.id);
                break;
            default:
                break;
        }
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.studytool_item_view, this);
        downloadIcon = (ImageView) findViewById(R.id.tools_entry_download_icon);
        iconView = (ImageView) findViewById(R.id.tools_entry_icon);
        titleView = (TextView) findViewById(R.id.tools_entry_app_title);
        descView = (TextView) findViewById(R.id.tools_entry_name);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view is disabled while the click is handled and re-enabled at the end; each
                // action also sends a more_recommend_app analytics event with the title, the
                // result and the display name.
                v.setEnabled(false);
                Map<String, String> map = new HashMap<String, String>();
                map.put("more_recommend_app", title);
                switch (state) {
                    case 1:
                        map.put("result", "download");
                        map.put("appname", getAppDisplayName(packageName));
                        AnalyticsAgent.getInstance().onEvent(getContext(), "more_recommend_app", map);
                        // With a store app installed, the store page opens instead of a download;
                        // otherwise the download uses mode 1, the same URL that bindItem looked
                        // up.
                        boolean isMarketInstalled = isMarketInstalled(getContext());
                        if (isMarketInstalled) {
                            openPlayStore(getContext(), packageName);
                        } else {
                            checkNetworkAndDownload(1);
                        }
                        break;
                    case 3:
                        map.put("result", "install");
                        map.put("appname", getAppDisplayName(packageName));
                        AnalyticsAgent.getInstance().onEvent(getContext(), "more_recommend_app", map);
                        // Installs from getApkPath, the urlType-based path, rather than from
                        // apkPath.
                        installApk(getApkPath());
                        break;
                    case 4:
                        map.put("result", "enterapp");
                        map.put("appname", getAppDisplayName(packageName));
                        AnalyticsAgent.getInstance().onEvent(getContext(), "more_recommend_app", map);
                        // When the configured launch URI has no handler, a per-package scheme is
                        // tried, with the dict and cichang schemes swapped for their alternates.
                        // Any further failure, or an exception other than
                        // ActivityNotFoundException from the first attempt, shows an
                        // app-not-installed toast.
                        try {
                            openUrl(launchUri);
                        } catch (ActivityNotFoundException e) {
                            try {
                                String appScheme = getAppScheme(packageName);
                                if (StudyToolConstants.SCHEME_DICT.equals(appScheme)) {
                                    openUrl(StudyToolConstants.SCHEME_HJ_DICT);
                                } else if (StudyToolConstants.SCHEME_CICHANG.equals(appScheme)) {
                                    openUrl(StudyToolConstants.SCHEME_WORDGAMES);
                                } else {
                                    openUrl(appScheme);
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
     * Re-derives the installed or ready-to-install state and reapplies it, without reloading the
     * icon or rebuilding the notification.
     */
    public void refresh() {
        refreshState();
        onDownloadStateChanged(state);
    }

}
