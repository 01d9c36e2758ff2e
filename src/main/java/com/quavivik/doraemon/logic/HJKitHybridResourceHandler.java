/*
 * Downloads, verifies, unpacks and later resolves hybrid offline packages. onHandleResource
 * derives the zip path and a versioned unzip path, then starts a download whose callbacks chain
 * MD5 verification and unzipping, reporting each stage to DoraemonStatusHelper. On success, the
 * callbacks record the new version, type "data" and base online URL in preferences.
 * generateAssembledResource reads those preferences to find the package in assets or on disk,
 * parses its mmpconfig.json and builds the local and online page paths, switching to the bundled
 * default version when no config can be read. mHJKitResource is shared state: onHandleResource
 * sets it and the asynchronous callbacks read it.
 */
package com.quavivik.doraemon.logic;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quavivik.common.util.FileUtils;
import com.quavivik.common.util.Logger;
import com.quavivik.doraemon.DoraemonSDK;
import com.quavivik.doraemon.DoraemonStatusHelper;
import com.quavivik.doraemon.interf.DoraemonStatus;
import com.quavivik.doraemon.model.DoraemonConstants;
import com.quavivik.doraemon.model.HJKitHybridAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitHybridPackageConfig;
import com.quavivik.doraemon.model.HJKitResource;
import com.quavivik.doraemon.model.HJResourceUpdateModel;
import com.quavivik.doraemon.util.AssetUtils;
import com.quavivik.doraemon.util.BIUtil;
import com.quavivik.doraemon.util.MD5Util;
import com.quavivik.doraemon.util.PathUtil;
import com.quavivik.doraemon.util.UnZipProcessor;
import com.quavivik.framework.preference.PreferenceHelper;
import com.quavivik.restvolley.download.Downloader;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;

public class HJKitHybridResourceHandler implements IHandleResourceStrategy<HJKitHybridAssembledResourceModel> {

    public static final String UTF_8 = "UTF-8";
    /**
     * Upper bound on fallbacks to the default version. mCount counts these fallbacks for the life
     * of this instance and is never reset, so after one fallback a missing config yields a model
     * that has only the base online URL set.
     */
    public final static int MAX_COUNT = 1;
    private int mCount = 0;
    /**
     * The resource whose statuses and preferences the callbacks update; a later onHandleResource
     * call on the same instance replaces it, including for downloads still in progress.
     */
    private HJKitResource mHJKitResource;


    private void download(final Context context, final HJResourceUpdateModel model, final String zipPath, final String unzipDir, final String version) {

        Downloader downLoader = new Downloader(context).setUrl(model.getDownloadUrl());
        // Callbacks run in stage order: start reports DOWNLOADING; success reports DOWNLOADED and
        // goes on to unzip only if the hash matches; failure reports DOWNLOAD_FAILED and ends the
        // flow.
        downLoader.download(zipPath, new Downloader.Callback() {
            @Override
            public void onStart(String url) {
                Logger.info("download start:" + model.getDownloadUrl() + ",filepath:" + zipPath);
                DoraemonStatusHelper.getInstance().onStateChanged(mHJKitResource, DoraemonStatus.DOWNLOADING);
            }

            @Override
            public void onSuccess(String url, File resultFile, int statusCode, Response response) {
                Logger.info("download success, file path:" + resultFile.getPath());
                DoraemonStatusHelper.getInstance().onStateChanged(mHJKitResource, DoraemonStatus.DOWNLOADED);
                // On a hash mismatch the flow ends here and the downloaded zip stays on disk,
                // because it is deleted only once unzipping completes.
                if (verifyMD5(resultFile, model)) {
                    unZip(context, model, resultFile, unzipDir, zipPath, version);
                }
            }

            @Override
            public void onProgress(String url, long downloadPercent, long totalCount, File resultFile, int statusCode, Response response) {

            }

            @Override
            public void onFailure(String url, Exception e, int statusCode, Response response) {
                Logger.info("download failure, code:" + statusCode + ", exception: " + e);
                DoraemonStatusHelper.getInstance().onStateChanged(mHJKitResource, DoraemonStatus.DOWNLOAD_FAILED);
            }
        });
    }

    private boolean verifyMD5(File file, HJResourceUpdateModel model) {
        boolean verifyResult = verifyFileMD5(file, model.getHash());
        // Reports VERIFIED or VERIFY_FAILED before returning, so a status is set whichever way
        // verification goes.
        DoraemonStatusHelper.getInstance().onStateChanged(mHJKitResource, verifyResult ? DoraemonStatus.VERIFIED : DoraemonStatus.VERIFY_FAILED);
        return verifyResult;
    }

    private boolean verifyFileMD5(File file, String md5Hash) {
        String MD5 = null;
        try {
            MD5 = MD5Util.getFileMD5String(file);
            Logger.info("md5:" + MD5 + ",hash:" + md5Hash);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A read error leaves MD5 null, and a null or empty digest fails; otherwise the digest
        // must equal the expected hash exactly, compared case-sensitively.
        return !TextUtils.isEmpty(MD5) && TextUtils.equals(MD5, md5Hash);
    }


    private void unZip(final Context context, final HJResourceUpdateModel model, File langZip, final String unZipPath, final String zipPath, String version) {


        UnZipProcessor.unZip(langZip, unZipPath, new UnZipProcessor.Callback() {
            @Override
            public void onUnZipComplete(String dataFolder) {

                // The zip is deleted first, whatever the unzip outcome.
                FileUtils.deleteFile(zipPath);

                if (!TextUtils.isEmpty(dataFolder)) {
                    // unZipPath ends with a separator, so plain concatenation forms a child path;
                    // for example, ".../<type>/foo/1.2/" with folder "dist" gives
                    // ".../<type>/foo/1.2/dist".
                    String newFolderPath = unZipPath + dataFolder;
                    File newFolder = new File(newFolderPath);
                    // Success requires the extracted folder to exist and hold at least one entry.
                    // Preferences are updated only in this case, so a failed unzip leaves the
                    // previously recorded version current.
                    if (newFolder.exists() && newFolder.listFiles().length > 0) {
                        Logger.info("unzip success,filepath:" + unZipPath);
                        BIUtil.upload(context, "Bi_offlinepackage_downloaded", model);
                        // These three keys are what generateAssembledResource reads later: the
                        // version selects the folder, "data" selects the disk branch and the base
                        // URL builds the online page URL.
                        PreferenceHelper.putString(PathUtil.getPreferenceKeyOfCurrentVersion(mHJKitResource), model.getVersion());
                        PreferenceHelper.putString(PathUtil.getPreferenceKeyOfCurrentVersionType(mHJKitResource), "data");
                        PreferenceHelper.putString(PathUtil.getPreferenceKeyOfBaseOnlineUrl(mHJKitResource), model.getBaseOnlineUrl());
                        DoraemonStatusHelper.getInstance().onStateChanged(mHJKitResource, DoraemonStatus.UNZIPPED);
                    } else {
                        Logger.info("unzip file do not exist");
                        DoraemonStatusHelper.getInstance().onStateChanged(mHJKitResource, DoraemonStatus.UNZIP_FAILED);
                    }

                } else {
                    Logger.info("unzip failure");
                    DoraemonStatusHelper.getInstance().onStateChanged(mHJKitResource, DoraemonStatus.UNZIP_FAILED);
                }

            }
        });
    }

    @Override
    public <D extends HJKitResource> void onHandleResource(Context context, D pluginResoource, HJResourceUpdateModel resourceUpdateModel) {
        this.mHJKitResource = pluginResoource;
        // The zip lands at <offline dir><type>/<lower-case name>.zip and unpacks under a version
        // folder; for example, name Foo at version 1.2 gives .../foo.zip and .../foo/1.2/.
        String dataPath = DoraemonConstants.getOfflineFilePath(context) + pluginResoource.getHJKitResourceType().toString() + File.separator;
        String zipPath = dataPath + pluginResoource.getLowerCaseName() + ".zip";
        String unzipPath = dataPath + pluginResoource.getLowerCaseName()
                + File.separator + resourceUpdateModel.getVersion()
                + File.separator;
        download(context, resourceUpdateModel, zipPath, unzipPath, resourceUpdateModel.getVersion());
    }

    @Override
    public <D extends HJKitResource> HJKitHybridAssembledResourceModel generateAssembledResource(Context context, D hjKitResource) {

        // The stored type picks the source: "asset" reads from bundled assets and "data" reads
        // from the unpacked download. Any other value, including the empty default, leaves the
        // config null and triggers the fallback below.
        String type = PreferenceHelper.getString(PathUtil.getPreferenceKeyOfCurrentVersionType(hjKitResource), "");
        HJKitHybridPackageConfig hybridPackageConfig = null;
        String path = "";
        String protocolType = "";

        if (TextUtils.equals(type, "asset")) {
            path = getCurrentAssetResourcePath(context, hjKitResource);
            hybridPackageConfig = getAssetHJKitHybridPackageConfig(context, path);
            protocolType = "asset://";
        } else if (TextUtils.equals(type, "data")) {
            path = getCurrentResourcePath(context, hjKitResource);
            hybridPackageConfig = getHJKitHybridPackageConfig(path);
            protocolType = "data:/";
            // Records the version being served from disk under the data-folder history key.
            PreferenceHelper.putString(PathUtil.getPreferenceKeyOfDataDataFolderHistory(hjKitResource), hjKitResource.getVersion());
        }

        HJKitHybridAssembledResourceModel assembledResourceModel = new HJKitHybridAssembledResourceModel();
        // This is null when no URL has been stored; in that case the else branch below leaves the
        // online URL empty.
        assembledResourceModel.setBaseOnlineUrl(PreferenceHelper.getString(PathUtil.getPreferenceKeyOfBaseOnlineUrl(hjKitResource), null));
        // When the package config is missing or unreadable, the stored current version switches to
        // the default bundled version with type "asset", and assembly runs once more; its model
        // is the answer.
        if (hybridPackageConfig == null && mCount < MAX_COUNT) {
            String defVersion = getDefaultVersion(context, hjKitResource);
            PreferenceHelper.putString(PathUtil.getPreferenceKeyOfCurrentVersion(hjKitResource), defVersion);
            PreferenceHelper.putString(PathUtil.getPreferenceKeyOfCurrentVersionType(hjKitResource), "asset");
            // The resource's own version is changed too, so the recursive call builds asset paths
            // for the default version.
            hjKitResource.setVersion(defVersion);
            mCount++;
            assembledResourceModel = generateAssembledResource(context, hjKitResource);
        } else if (hybridPackageConfig != null) {
            assembledResourceModel.setHJKitHybridPackageConfig(hybridPackageConfig);
            String mainPagePath = protocolType + path + File.separator + hybridPackageConfig.getMainFileName();
            String baseLocalPath = protocolType + path + File.separator;
            String mainOnlineUrl = "";
            if (assembledResourceModel.getBaseOnlineUrl() != null) {
                // The base URL and the main file name are joined with no separator added; for
                // example, "B/" + "index.html" gives "B/index.html".
                mainOnlineUrl = assembledResourceModel.getBaseOnlineUrl() + hybridPackageConfig.getMainFileName();
            } else {
                Logger.info("config is null or base online url is null.");
            }

            assembledResourceModel.setMainPagePath(mainPagePath);
            assembledResourceModel.setBaseLocalPath(baseLocalPath);
            assembledResourceModel.setMainOnlineUrl(mainOnlineUrl);
            Logger.info("generate Assembled Resource, path:" + mainPagePath);
        }
        return assembledResourceModel;
    }

    private String getCurrentAssetResourcePath(Context context, HJKitResource hjKitResource) {
        String currentVersionFolderPath = "doraemon" + File.separator + hjKitResource.getHJKitResourceType().getName() + File.separator + hjKitResource.getLowerCaseName() + File.separator + hjKitResource.getVersion();
        String[] files = AssetUtils.getFileListFromAssets(context, currentVersionFolderPath);
        // Returns the folder only when the asset listing has at least one entry, otherwise an
        // empty path.
        return files != null && files.length > 0 ? currentVersionFolderPath : "";
    }

    private String getCurrentResourcePath(Context context, HJKitResource hjKitResource) {
        String currentVersionFolderPath = DoraemonConstants.getOfflineFilePath(context) + hjKitResource.getHJKitResourceType().getName() + File.separator + hjKitResource.getLowerCaseName() + File.separator + hjKitResource.getVersion();
        File file = new File(currentVersionFolderPath);
        // Same check on disk; listFiles returns null when the path is not a readable directory,
        // which also yields an empty path.
        return file.exists() && file.listFiles() != null && file.listFiles().length > 0 ? file.getPath() : "";
    }

    @Nullable
    private HJKitHybridPackageConfig getAssetHJKitHybridPackageConfig(Context context, String path) {
        HJKitHybridPackageConfig hybridPackageConfig = null;
        try {
            String configJSONString = AssetUtils.getStringFromAssets(context, path + File.separator + "mmpconfig.json");
            Gson gson = new Gson();
            hybridPackageConfig = gson.fromJson(configJSONString, HJKitHybridPackageConfig.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return hybridPackageConfig;
    }

    @Nullable
    private HJKitHybridPackageConfig getHJKitHybridPackageConfig(String path) {
        HJKitHybridPackageConfig hybridPackageConfig = null;
        try {
            String configJSONString = getConfigString(path);
            Gson gson = new Gson();
            hybridPackageConfig = gson.fromJson(configJSONString, HJKitHybridPackageConfig.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return hybridPackageConfig;
    }

    private String getConfigString(String path) {
        return String.valueOf(FileUtils.readFile(path + File.separator + "mmpconfig.json", UTF_8));
    }

    private String getDefaultVersion(Context context, HJKitResource hjKitResource) {
        String defVersion = DoraemonSDK.getDefaultResourceVersion(context, hjKitResource);
        // A missing default version becomes an empty string, so the fallback stores "" rather than
        // null.
        return defVersion == null ? "" : defVersion;
    }
}
