/*
 * Applies a plugin update in onHandleResource in three stages: build the versioned target path,
 * download to it, then check the file's MD5 before recording the version as current. Each stage
 * reports through DoraemonStatusHelper, so the listener sees DOWNLOADING, DOWNLOADED and then
 * VERIFIED or VERIFY_FAILED, or else DOWNLOAD_FAILED.
 */
package com.quavivik.doraemon.logic;

import android.content.Context;

import com.quavivik.doraemon.DoraemonStatusHelper;
import com.quavivik.doraemon.interf.DoraemonStatus;
import com.quavivik.doraemon.model.BaseAssembledResourceModel;
import com.quavivik.doraemon.model.DoraemonConstants;
import com.quavivik.doraemon.model.HJKitResource;
import com.quavivik.doraemon.model.HJResourceUpdateModel;
import com.quavivik.doraemon.util.BIUtil;
import com.quavivik.doraemon.util.MD5Util;
import com.quavivik.doraemon.util.PathUtil;
import com.quavivik.framework.preference.PreferenceHelper;
import com.quavivik.restvolley.download.Downloader;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;

/**
 * Plugins: an update is downloaded to <offline>/plugin/<name>/<version>/<name>, checked against
 * its MD5 hash and then made the current version. The app loads no plugin itself, so the
 * assembled model carries nothing.
 */
public class HJKitPluginResourceHandler implements IHandleResourceStrategy<BaseAssembledResourceModel> {

    @Override
    public <D extends HJKitResource> void onHandleResource(final Context context, final D resource, final HJResourceUpdateModel model) {
        // getOfflineFilePath already ends with a separator, so the type name follows it directly;
        // the PLUGIN type gives "plugin". Keeping each version in its own folder leaves other
        // versions' files in place.
        String path = DoraemonConstants.getOfflineFilePath(context) + resource.getHJKitResourceType().getName() + File.separator
                + resource.getLowerCaseName() + File.separator + model.getVersion() + File.separator + resource.getLowerCaseName();
        new Downloader(context).setUrl(model.getDownloadUrl()).download(path, new Downloader.Callback() {
            @Override
            public void onStart(String url) {
                DoraemonStatusHelper.getInstance().onStateChanged(resource, DoraemonStatus.DOWNLOADING);
            }

            @Override
            public void onSuccess(String url, File file, int statusCode, Response response) {
                // Reported before the check, so DOWNLOADED does not yet mean the file is good.
                DoraemonStatusHelper.getInstance().onStateChanged(resource, DoraemonStatus.DOWNLOADED);
                String md5 = null;
                // An IOException leaves md5 null, which the next check treats as a mismatch.
                try {
                    md5 = MD5Util.getFileMD5String(file);
                } catch (IOException e) {
                    // counts as a failed check
                }
                // The comparison is case-sensitive: the server hash must match the string MD5Util
                // returns exactly.
                if (md5 == null || !md5.equals(model.getHash())) {
                    file.delete();
                    DoraemonStatusHelper.getInstance().onStateChanged(resource, DoraemonStatus.VERIFY_FAILED);
                    return;
                }
                // Written only after the hash matches, so a file that fails the check never
                // becomes the current version.
                PreferenceHelper.putString(PathUtil.getPreferenceKeyOfCurrentVersion(resource), model.getVersion());
                PreferenceHelper.putString(PathUtil.getPreferenceKeyOfCurrentVersionType(resource), "data");
                BIUtil.upload(context, "Bi_plugin_downloaded", model);
                // Reported last, after the preferences and the BI upload.
                DoraemonStatusHelper.getInstance().onStateChanged(resource, DoraemonStatus.VERIFIED);
            }

            @Override
            public void onProgress(String url, long percent, long total, File file, int statusCode, Response response) {
            }

            @Override
            public void onFailure(String url, Exception e, int statusCode, Response response) {
                DoraemonStatusHelper.getInstance().onStateChanged(resource, DoraemonStatus.DOWNLOAD_FAILED);
            }
        });
    }

    @Override
    public <D extends HJKitResource> BaseAssembledResourceModel generateAssembledResource(Context context, D resource) {
        // Returns a new, empty model on each call.
        return new BaseAssembledResourceModel();
    }
}
