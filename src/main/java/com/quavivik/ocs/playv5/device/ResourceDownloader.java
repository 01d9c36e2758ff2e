/*
 * Fetches text resources by URL and keeps copies as files under the current lesson directory, with
 * CacheStore recording per file name whether the copy was written completely and which
 * Last-Modified value it came with. The getText variants all end in getTextCachedToFile, which
 * reads the local file when it is non-empty and marked complete, optionally confirms it with a
 * HEAD request, and otherwise downloads and rewrites it. cacheFile does the same for downloads
 * written straight to a file, and isCached checks a local path against the same flag.
 */
package com.quavivik.ocs.playv5.device;

import android.text.TextUtils;

import com.quavivik.OcsConfig;
import com.quavivik.common.util.FileUtils;
import com.quavivik.common.util.Logger;
import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.listener.ActionCallback;
import com.quavivik.restvolley.download.result.DownloadResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.util.Map;

/**
 * 
 * 资源下载器.
 *
 */

public class ResourceDownloader {

	public static final String getText(String url) throws Exception {
		return getTextWithParams(url, null, null);
	}

	public static final String getTextWithHeaders(String url,
			Map<String, String> headers) throws Exception {
		return getTextWithParams(url, headers, null);
	}

	public static final String getTextWithParams(String url,
			Map<String, String> headers, Map<String, String> params)
			throws Exception {
		return getTextCachedToFile(url, headers, params, null, false, null);
	}

	public static final String getTextCached(String url,
			Map<String, String> headers, Map<String, String> params,
			ActionCallback callback, boolean checkForNewVersion)
			throws Exception {
		return getTextCachedToFile(url, headers, params, callback,
				checkForNewVersion, null);
	}

	public static final String getTextCachedToFile(String url,
			Map<String, String> headers, Map<String, String> params,
			ActionCallback callback, boolean checkForNewVersion, String filename)
			throws Exception {
		// Returns the text, or null when it cannot be had. The callback also gets it, with code 1,
		// or with code 0 and null.
		InputStream is = null;
		String localFilePath;
		String result;
		try {
			// The URL's file name is the CacheStore key even when an explicit filename sets the
			// local path.
			String fileName = getFileName(url);// 取得文件名
			if (TextUtils.isEmpty(filename)) {
				localFilePath = getLocalPath(url);
			} else {
				localFilePath = filename;
			}
			// 根据Url获取本地缓存
			long length = FileUtils.getFileLength(localFilePath);
			String cacheComplete = CacheStore.get(fileName,
					CacheStore.KEY_CACHE_COMPLETE);
			// A copy counts only if the file is non-empty and its complete flag is exactly "1".
			boolean isLocalExists = length > 0
					&& "1".equals(cacheComplete);
			String lastModified = null;
			// 如果有本地缓存并且要校验新版本
			if (isLocalExists && checkForNewVersion) {
				// A null HEAD result aborts with ConnectException; a missing Last-Modified header,
				// or one differing from the stored value, forces a fresh GET. A fetch made without
				// this check stores an empty value, which never equals a non-empty header, so the
				// next checked call refetches.
				Map<String, String> honeyComb = HttpHelper.httpHead(url, params,
						headers);
				if (honeyComb == null) {
					throw new ConnectException();
				}
				// 判断服务器上最后一次更新数据的时间
				lastModified = honeyComb.get("Last-Modified");
				if (!TextUtils.isEmpty(lastModified)) {
					String historyTime = CacheStore.get(fileName,
							CacheStore.KEY_LAST_MODIFIED);
					if (historyTime == null || !historyTime.equals(lastModified)) {
						isLocalExists = false;
					}
				} else {
					isLocalExists = false;
				}
			}
			if (isLocalExists) {
				is = new FileInputStream(localFilePath);
				// Decoded with the platform default charset.
				result = readStream(is);
			} else {
				result = HttpHelper.httpGet(url, params, headers);
			}
			if (result == null) {
				// A null fetch result leaves any cached metadata as it was.
				localFilePath = null;
			} else if (!isLocalExists) {
				// The flag is "1" only when the write succeeded, so a failed write is fetched
				// again on the next call.
				boolean writeSuccess = FileUtils.writeFile(result,
						localFilePath);
				CacheStore.put(fileName, CacheStore.KEY_CACHE_COMPLETE,
						writeSuccess ? "1" : "0");
				CacheStore.put(fileName, CacheStore.KEY_LAST_MODIFIED,
						lastModified);
			}
			if (callback != null) {
				callback.onResult(result != null ? 1 : 0, result);
			}
		} finally {
			// Closes the local stream even when reading or the callback throws.
			if (is != null) {
				is.close();
			}
		}

		return result;
	}

	public static final String cacheFile(String url, String filename)
			throws Exception {
		String folderPath;
		if (TextUtils.isEmpty(filename)) {
			folderPath = getLocalPath(url);
		} else {
			folderPath = filename;
		}
		// Kept under the local file's name, the key isCached looks up.
		String fileName = getFileName(folderPath);
		long length = FileUtils.getFileLength(folderPath);
		String cacheComplete = CacheStore.get(fileName,
				CacheStore.KEY_CACHE_COMPLETE);
		boolean isLocalCache = length > 0 && "1".equals(cacheComplete);
		if (!isLocalCache) {
			// A 2xx status marks the file complete; any other status or a null result marks it
			// incomplete, and the path is returned either way.
			DownloadResult result = HttpHelper.createRequestBuilder(url, null,
					"GET").download(folderPath);
			if (result != null && result.statusCode >= 200
					&& result.statusCode < 300) {
				CacheStore.put(fileName, CacheStore.KEY_CACHE_COMPLETE, "1");
			} else {
				CacheStore.put(fileName, CacheStore.KEY_CACHE_COMPLETE, "0");
			}
		}
		return folderPath;
	}

	public static final boolean isCached(String url) {
		String fileName = getFileName(url);
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(fileName)) {
			return false;
		}
		// The argument serves both as the source of the key and as the file path whose length is
		// checked.
		long len = FileUtils.getFileLength(url);
		String complete = CacheStore.get(fileName,
				CacheStore.KEY_CACHE_COMPLETE);
		return len > 0 && "1".equals(complete);
	}

	private static String readStream(InputStream is) throws Exception {
		StringBuffer html = new StringBuffer();
		InputStreamReader isr = null;
		BufferedReader br = null;
		if (is != null) {
			try {
				isr = new InputStreamReader(is);
				br = new BufferedReader(isr);
				char[] buf = new char[4096];
				int n;
				while ((n = br.read(buf)) != -1) {
					// Reads raw characters, so line breaks are kept as stored.
					html.append(buf, 0, n);
				}
			} finally {
				if (br != null) {
					br.close();
				}
				if (isr != null) {
					isr.close();
				}
				if (is != null) { // is 由外部传入
					is.close();
				}
			}
		}
		return html.toString();
	}

	public static String getLocalPath(String url) {
		// 本地缓存文件的路径
		String uri = getLessonDir() + getFileName(url);
		Logger.log("path:" + uri);
		return uri;
	}

	public static String getCacheRoot() {
		String folder = OcsConfig
				.getInstance()
				.getContext()
				.getExternalCacheDir().getPath();
		return folder;
	}

	public static String getLessonDir() {
		String folder = OcsConfig
				.getInstance()
				.getContext()
				.getExternalFilesDir(null).getPath();
		OCSItemEntity ocsItem = OCSPlayerModel.getInstance().getCurrentItem();
		boolean isOnline = ocsItem.mIsOnline;
		// For lesson L1 played online this gives the external files dir followed by /L1/online/,
		// ending in a separator so callers can append names directly.
		folder += (File.separator + ocsItem.mLessonID + File.separator + (isOnline ? "online"
				: "offline") + File.separator);
		return folder;
	}

	public static String getFileName(String url) {
		String fileName = FileUtils.getFileName(url);
		Logger.log("download file name:" + fileName);
		return fileName;
	}

}
