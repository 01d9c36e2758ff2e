/*
 * Holds the state and actions shared by recommended-app tiles: the target package, icon, title,
 * description and launch URI, the download id and apk path, and the notification text. A tile
 * moves through the state codes 1 to 4 noted on the field. Subclasses call refreshState to derive
 * installed or ready-to-install from the device and cache, and use checkNetworkAndDownload,
 * installApk, openUrl and openPlayStore to act on a click. Download records are keyed by a URL
 * built from packageName, and onDetachedFromWindow unregisters the subclass's listener, clears the
 * shared view registry and cancels the tile's notification.
 */
package com.quavivik.studytool.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.common.db.QueryOptions;
import com.quavivik.common.db.Selection;
import com.quavivik.common.db.operator.EqualOperator;
import com.quavivik.common.util.FileUtils;
import com.quavivik.common.util.NetworkUtils;
import com.quavivik.common.util.UrlUtils;
import com.quavivik.download.DownloadCallbacks;
import com.quavivik.download.DownloadListener;
import com.quavivik.download.DownloadManager;
import com.quavivik.download.model.DownloadInfo;
import com.quavivik.framework.studytool.R;
import com.quavivik.studytool.callback.DownloadCallback;
import com.quavivik.studytool.constants.StudyToolConstants;
import com.quavivik.studytool.download.StudyToolDownloader;
import com.quavivik.studytool.model.DownloadRequest;
import com.quavivik.studytool.ui.StudyToolDialog;
import com.quavivik.studytool.ui.StudyToolHelper;
import com.quavivik.ui.notification.NotificationHelper;
import com.quavivik.ui.notification.NotificationInfo;

import java.io.File;
import java.util.List;

/**
 * @description 推荐应用控件基类
 */

public class StudyToolBaseView extends RelativeLayout {

    /**
     * Set by subclasses in their constructors; startDownload reads it, while most other methods
     * use getContext().
     */
    protected Context context;

    protected String packageName;

    protected ImageView iconView;
    protected int iconPlaceholder;
    protected String iconUrl = "";

    protected TextView titleView;
    protected String title;

    protected ImageView downloadIcon;
    protected TextView descView;
    protected String description;
    protected String launchUri = "";

    /**
     * Id the downloader reports through onDownloadCompleted in startDownload, or that a stored
     * task carries; subclass listeners compare incoming download ids against it, and it stays 0
     * until one of these sets it.
     */
    protected int downloadId;
    /**
     * Full path of the apk for the current download; refreshState treats the cached file as ready
     * only when this is non-null.
     */
    protected String apkPath;

    protected String notifyContent;
    protected String notifyTitle;
    protected String notifyTicker;
    /**
     * Built by subclasses and null until then, which onDetachedFromWindow checks before
     * cancelling.
     */
    protected NotificationInfo notification;

    protected DownloadListener downloadListener;

    //1：待下载；2：下载中；3：待安装；4：已安装
    protected int state = 1;

    // The kind of appbar file this item downloads (grid: appbarnew, horizontal: appbar).
    protected int urlType = StudyToolConstants.TYPE_GRID;
    private static final String VENDING_PACKAGE = "com.android.vending";
    private static final String GOOGLE_MARKET_PACKAGE = "com.google.market";

    public StudyToolBaseView(Context context) {
        super(context);
    }

    public StudyToolBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StudyToolBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 判断是否安装了Google市场
     */
    protected boolean isMarketInstalled(Context context) {
        // Scans every installed package with no extra flags and stops at the first one matching
        // either store package name.
        boolean marketInstalled = false;
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pkgInfos = packageManager.getInstalledPackages(0);
        for (int i = 0; i < pkgInfos.size(); i++) {
            PackageInfo pkgInfo = pkgInfos.get(i);
            if (pkgInfo.packageName.equals(GOOGLE_MARKET_PACKAGE) || pkgInfo.packageName.equals(VENDING_PACKAGE)) {
                marketInstalled = true;
                break;
            }
        }
        return marketInstalled;
    }

    /**
     * 打开应用商店
     */
    protected void openPlayStore(Context context, String appId) {
        // A failure to start the viewer, such as no activity handling the URL, is caught and only
        // printed.
        try {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + appId);
            Intent intentGoogle = new Intent("android.intent.action.VIEW", uri);
            context.startActivity(intentGoogle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始下载
     */
    protected void startDownload(int mode) {
        // mode selects which app-bar URL is built; the file name is taken from that URL, and both
        // the cache file and its .dl companion are deleted first so no earlier file survives.
        String url = StudyToolHelper.getAppBarUrl(context, packageName, mode);
        String fileName = UrlUtils.getFileName(url);

        String path = StudyToolConstants.CACHE_DIR + fileName;
        String tempPath = path + ".dl";
        FileUtils.deleteFile(path);
        FileUtils.deleteFile(tempPath);

        // Removes any download record already stored for this URL before starting again; the
        // callback ignores the result and returns false.
        DownloadManager.getInstance().delete(false,
                new QueryOptions().setSelection(new Selection().add("task_url", EqualOperator.getInstance(), url)),
                new DownloadCallbacks.DeleteCallback<DownloadInfo>() {
                    @Override
                    public boolean onResult(int i, DownloadInfo[] downloadInfos) {
                        return false;
                    }
                });

        // Stored before the download starts so that the install and validity checks in subclasses
        // read this path.
        apkPath = path;
        DownloadRequest request = new DownloadRequest(url, path, fileName, "application/apk", fileName);
        StudyToolDownloader.getInstance().startDownload(request, new DownloadCallback() {
            @Override
            public void onDownloadCompleted(int id) {
                downloadId = id;
            }
        });
    }

    /**
     * 获取包名对应的scheme
     */
    protected String getAppScheme(String packageName) {
        // Returns an empty string for any package not listed; a null packageName throws
        // NullPointerException, as switching on a null String does.
        String scheme = "";
        switch (packageName) {
            // cctalk
            case "com.quavivik.cctalk":
                scheme = StudyToolConstants.SCHEME_CCTALK;
                break;
            // 开心词场
            case "com.hjwordgames":
                scheme = StudyToolConstants.SCHEME_CICHANG;
                break;
            case "com.quavivik.normandy":
                scheme = StudyToolConstants.SCHEME_NORMANDY;
                break;
            // 网校
            case "com.quavivik.hjclass":
                scheme = StudyToolConstants.SCHEME_CLASS;
                break;
            case "com.quavivik.dict":
                scheme = StudyToolConstants.SCHEME_DICT;
                break;
            default:
                break;
        }
        return scheme;
    }

    /**
     * 检测网络和下载wifi下、移动网络下
     */
    protected void checkNetworkAndDownload(final int networkType) {

        // With no network, only a toast is shown. Any network type other than 10 asks for
        // confirmation in a dialog shown with cancelable set to false, and only the right button
        // starts the download; type 10 downloads at once. networkType is passed through unchanged
        // as the startDownload mode.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), R.string.no_network, Toast.LENGTH_LONG).show();
        } else if (NetworkUtils.getNetworkType(getContext()) != 10) {
            final StudyToolDialog dialog = new StudyToolDialog(getContext());
            dialog.setTitle(R.string.download_dialog_notwifi_tips);
            dialog.setLeftButtonRes(R.string.download_dialog_cancel, new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.setRightButtonRes(R.string.download_dialog_ok, new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    startDownload(networkType);
                }
            });
            dialog.setCancelableAndShow(false);
        } else {
            startDownload(networkType);
        }

    }

    /**
     * 启动安装包
     */
    protected void installApk(String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    /**
     * 初始化download按钮的状态
     */
    protected void refreshState() {

        // Installed takes precedence over a cached file: installed gives 4, otherwise an existing
        // file with a non-null apkPath hides the download icon and gives 3, and in every other
        // case state keeps its previous value. Callers then pass state to their own handler to
        // update the rest of the view.
        boolean isInstalled = StudyToolHelper.isPackageInstalled(getContext(), packageName);
        // Checks the file name of this item's kind from getApkPath, not apkPath.
        boolean isFileExist = new File(getApkPath()).exists();

        if (isInstalled) {
            state = 4;
        } else if (isFileExist && apkPath != null) {
            downloadIcon.setVisibility(View.GONE);
            state = 3;
        }
    }

    @NonNull
    protected String getApkPath() {
        // The path is CACHE_DIR plus the app-bar file name for packageName and urlType, so it
        // depends on urlType rather than on the last download's URL.
        return StudyToolConstants.CACHE_DIR +
                StudyToolHelper.getAppBarFileName(getContext(), packageName, urlType);
    }

    /**
     * 获取应用名称
     */
    protected String getAppDisplayName(String packageName) {
        // Null or empty input and any unlisted package give an empty string; subclasses send the
        // result as an analytics value.
        String appName = "";
        if (TextUtils.isEmpty(packageName)) {
            return appName;
        } else {
            switch (packageName) {
                case "com.quavivik.cctalk":
                    appName = "cctalk";
                    break;
                case "com.quavivik.dict":
                    appName = "示例小D";
                    break;
                case "com.quavivik.normandy":
                    appName = "示例学习";
                    break;
                case "com.quavivik.hjclass":
                    appName = "示例网校";
                    break;
                case "com.hjwordgames":
                    appName = "开心词场";
                    break;
                default:
                    appName = "";
                    break;
            }

        }
        return appName;
    }

    protected void openUrl(String url) {
        // Throws ActivityNotFoundException when nothing handles the URI; callers rely on that to
        // try a fallback.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    protected int getIconRes(String packageName, int index) {
        // Index 0 picks the icon_tools_ drawable and any other index picks the tool_ drawable.
        // Both dict package names share the xiaod pair through the case fall-through, and an
        // unlisted package keeps the cctalk icon.
        int resId = R.drawable.icon_tools_cctalk;
        switch (packageName) {
            // cctalk
            case "com.quavivik.cctalk":
                resId = index == 0 ? R.drawable.icon_tools_cctalk : R.drawable.tool_cc;
                break;
            // 开心词场
            case "com.hjwordgames":
                resId = index == 0 ? R.drawable.icon_tools_cichang : R.drawable.tool_cichang;
                break;
            case "com.quavivik.normandy":
                resId = index == 0 ? R.drawable.icon_tools_quavivik : R.drawable.tool_quavivik;
                break;
            // 网校
            case "com.quavivik.hjclass":
                resId = index == 0 ? R.drawable.icon_tools_wangxiao : R.drawable.tool_wangxiao;
                break;
            case "com.quavivik.dict":

            case "com.hj.dict":
                resId = index == 0 ? R.drawable.icon_tools_xiaod : R.drawable.tool_xiaod;
                break;

            default:
                break;
        }
        return resId;
    }

    protected void updateNotifyText(String packageName) {
        // Title and ticker are always reset, but notifyContent changes only for listed packages;
        // for any other package it keeps its earlier value, which is null on a fresh view.
        notifyTitle = "正在下载";
        notifyTicker = "正在下载";
        switch (packageName) {
            case "com.quavivik.cctalk":
                notifyContent = "正在下载" + "CCtalk";
                break;
            case "com.quavivik.dict":
                notifyContent = "正在下载" + "示例小D词典";
                break;
            case "com.quavivik.normandy":
                notifyContent = "正在下载" + "示例学习";
                break;
            case "com.quavivik.hjclass":
                notifyContent = "正在下载" + "示例网校";
                break;
            case "com.hjwordgames":
                notifyContent = "正在下载" + "示例开心词场";
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // viewRegistry is a static map on StudyToolHelper shared by the tiles, so detaching one
        // tile clears every entry, not only its own.
        super.onDetachedFromWindow();
        StudyToolDownloader.getInstance().removeDownloadListener(downloadListener);
        StudyToolHelper.viewRegistry.clear();
        if (notification != null) {
            NotificationHelper.cancel(getContext(), notification.id);
        }
    }

}
