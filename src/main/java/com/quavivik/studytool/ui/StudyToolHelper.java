/*
 * Static helpers shared across the study tool. viewRegistry maps package names to views, and
 * PackageChangedReceiver reads it to refresh a view when its app changes. buildAppBarUrl and
 * getAppBarFileName apply the same whitelist rule to produce the download URL and the cached file
 * name, so both must stay in step. The static download listener, once registered, opens the system
 * installer for a finished apk in CACHE_DIR larger than 1 MiB. The remaining helpers check
 * installed apps, register the config resource and find config items by package id.
 */
package com.quavivik.studytool.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.quavivik.common.util.FileUtils;
import com.quavivik.doraemon.DoraemonSDK;
import com.quavivik.doraemon.logic.HJKitResourceType;
import com.quavivik.doraemon.model.HJKitResource;
import com.quavivik.download.DownloadListener;
import com.quavivik.download.DownloadTaskManager;
import com.quavivik.download.model.DownloadInfo;
import com.quavivik.framework.app.AppRuntime;
import com.quavivik.studytool.config.AppConfig.ToolConfig.GridSection.GridItem;
import com.quavivik.studytool.config.AppConfig.ToolConfig.ListSection.ListItem;
import com.quavivik.studytool.constants.AppPackageNames;
import com.quavivik.studytool.constants.StudyToolConstants;
import com.quavivik.studytool.view.StudyToolBaseView;
import com.quavivik.ui.notification.NotificationUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudyToolHelper {

    /*
     * 在这里保存view唯一identity到对应view的map中用于刷新
     */
    public static Map<String, StudyToolBaseView> viewRegistry = new HashMap<String, StudyToolBaseView>();
    /**
     * This only acts after registerDownloadListener, and onDownloadsChanged ignores batch updates.
     */
    private static DownloadListener downloadListener = new DownloadListener() {

        @Override
        public void onDownloadsChanged(DownloadInfo[] infos) {

        }

        @Override
        public void onDownloadChanged(DownloadInfo info) {
            if (info != null) {
                int downloadState = info.getStatus();
                // 197: 下载完成
                if (downloadState == 197) {
                    // The path is always CACHE_DIR plus the file name, so a file stored elsewhere
                    // fails isValidApk and no installer opens.
                    String appFileName = info.getFileName();
                    String appFilePath = StudyToolConstants.CACHE_DIR + appFileName;
                    if (appFileName != null && appFileName.contains("apk") && isValidApk(appFilePath)) {
                        openApkInstaller(appFileName);
                    }

                }
            }

        }
    };

    /**
     * Returns the same string that buildAppBarUrl builds.
     */
    public static String getAppBarUrl(Context context, String packageName, int urlType) {
        StringBuilder sb = new StringBuilder(buildAppBarUrl(context, packageName, urlType));
        return sb.toString();
    }

    /**
     * This uses the same rule as buildAppBarUrl without the base URL, and the literals equal
     * SUBDIR_APPBAR and SUBDIR_APPBAR_NEW. For example, in com.quavivik.cctalk with target
     * com.hjwordgames and type 1, the name is "hjwordgames_appbarnewcctalk.apk". In a
     * non-whitelisted app it is always "hjwordgames_appbarcommon.apk", whatever the type.
     */
    public static String getAppBarFileName(Context context, String packageName, int urlType) {
        String identity = context.getPackageName();
        StringBuilder sb = new StringBuilder();
        String value = "appbar";
        if (urlType != StudyToolConstants.TYPE_HORIZONTAL) {
            value = "appbarnew";
        }
        for (String item : StudyToolConstants.PACKAGE_WHITELIST) {
            if (item.equals(identity)) {
                // When the target is the running app itself, the suffix is "common" instead of the
                // app's own suffix.
                sb.append(StudyToolConstants.PACKAGE_TO_SITE_KEY.get(packageName)).append("_")
                        .append(value).append(identity.equals(packageName) ? StudyToolConstants.SUBDIR_COMMON : StudyToolConstants.PACKAGE_TO_SUFFIX.get(identity)).append(".apk");
                return sb.toString();
            }
        }
        sb.append(StudyToolConstants.PACKAGE_TO_SITE_KEY.get(packageName)).append("_").append("appbar").append(StudyToolConstants.SUBDIR_COMMON).append(".apk");

        return sb.toString();
    }

    /**
     * This scans every installed package and skips those with the system flag, so a preinstalled
     * system copy counts as not installed. A query for PACKAGE_DICT also succeeds when
     * PACKAGE_HJ_DICT is present.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        int size = packages.size();
        for (int i = 0; i < size; i++) {
            PackageInfo packageInfo = (PackageInfo) packages.get(i);
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                continue;
            }
            if (packageName.equals(AppPackageNames.PACKAGE_DICT) && packageInfo.applicationInfo.packageName.equals(AppPackageNames.PACKAGE_HJ_DICT)) {
                return true;
            }
            if (packageInfo.applicationInfo.packageName.equals(packageName))
                return true;
        }
        return false;
    }


    /*
     * 根据当前App和目标包名拼接appbar apk的下载地址，urlType=0取appbar，其他取appbarnew
     */
    private static String buildAppBarUrl(Context context, String packageName, int urlType) {
        // For example, running in com.quavivik.normandy with target com.quavivik.cctalk and type 0
        // gives APPBAR_BASE_URL + "cctalk_appbarquavivik.apk".
        String identity = context.getPackageName();
        StringBuilder sb = new StringBuilder(StudyToolConstants.APPBAR_BASE_URL);
        String value = StudyToolConstants.SUBDIR_APPBAR;
        if (urlType != StudyToolConstants.TYPE_HORIZONTAL) {
            value = StudyToolConstants.SUBDIR_APPBAR_NEW;
        }
        // 如果当前App在白名单中，则始终可以使用自己的appbar文件
        for (String item : StudyToolConstants.PACKAGE_WHITELIST) {
            if (item.equals(identity)) {
                sb.append(StudyToolConstants.PACKAGE_TO_SITE_KEY.get(packageName))
                        .append("_").append(value)
                        .append(identity.equals(packageName) ? StudyToolConstants.SUBDIR_COMMON : StudyToolConstants.PACKAGE_TO_SUFFIX.get(identity))
                        .append(".apk");
                return sb.toString();
            }
        }
        // 当前App不在白名单中，则返回默认的appbar文件
        sb.append(StudyToolConstants.PACKAGE_TO_SITE_KEY.get(packageName))
                .append("_").append(StudyToolConstants.SUBDIR_APPBAR)
                .append(StudyToolConstants.SUBDIR_COMMON).append(".apk");
        return sb.toString();
    }

    /**
     * Clears notifications first, then deletes the download with this id from CACHE_DIR.
     */
    public static void clearDownloadCache(Context context, long downloadId) {
        NotificationUtils.clearNotifications(context);
        FileUtils.deleteDownload(StudyToolConstants.CACHE_DIR, downloadId);
    }

    /*
     * 注册apk下载完成的监听
     */
    public static void registerDownloadListener() {
        // Pair this with unregisterDownloadListener, because the listener object is static and
        // outlives any screen that registers it.
        DownloadTaskManager.getInstance().addListener(downloadListener);
    }

    public static void unregisterDownloadListener() {
        DownloadTaskManager.getInstance().removeListener(downloadListener);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the application context, not an Activity, starts
     * the installer.
     */
    private static void openApkInstaller(String fileName) {
        String url = StudyToolConstants.CACHE_DIR + fileName;
        File file = new File(url);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppRuntime.getInstance().getContext()
                .startActivity(intent);
    }

    /**
     * Returns true only for an existing regular file strictly larger than 1048576 bytes; a file of
     * exactly 1 MiB returns false.
     */
    public static boolean isValidApk(String apkDataPath) {

        // 先判断是否存在
        File apkFile = new File(apkDataPath);
        if (!apkFile.exists() || !apkFile.isFile()) return false;

        // 接着判断文件大小

        return apkFile.length() > 1024 * 1024;
    }

    /**
     * Registers "study.json" with DoraemonSDK as a CONFIG resource.
     */
    public static void registerStudyResource(Context context) {
        HJKitResource study = new HJKitResource("study.json", HJKitResourceType.CONFIG);
        DoraemonSDK.getInstance().registerResource(context, study);
    }

    /**
     * Returns the first item whose id equals the package name, or null if none matches. The list
     * must be non-null.
     */
    public static ListItem findHorizontalItem(List<ListItem> itemList, String packageName) {
        for (ListItem item : itemList) {
            if (item.getId().equals(packageName)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Same lookup over grid items; GridSection.getItems can be null, so check it before calling.
     */
    public static GridItem findGridItem(List<GridItem> itemList, String packageName) {
        for (GridItem item : itemList) {
            if (item.getId().equals(packageName)) {
                return item;
            }
        }
        return null;
    }
}
