/*
 * Builds full server URLs from relative resource paths. getHostUrl refreshes ServerUrls and picks
 * a base by HostType; INTERFACE and any other type without its own case get coursewareUrl. The
 * path methods prefix that base only when the player is online and the path is not already a URL;
 * otherwise they return the path unchanged, null included.
 */
package com.quavivik.ocs.playv5.device;

import android.text.TextUtils;

import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.constant.HostType;
import com.quavivik.ocs.constant.ServerUrls;

import java.io.File;

public class ServerPaths {

	public static String getHostUrl(HostType type) {
		// Called on every lookup, before the static URL fields are read.
		ServerUrls.updateEnvironment();

		String url;

		switch (type) {
		case MEDIA:
			url = ServerUrls.mediaUrl;
			break;
		case ELEMENT:
			url = ServerUrls.resourceUrl;
			break;
		case UPLOAD:
			url = ServerUrls.editorUrl;
			break;
		default:
			url = ServerUrls.coursewareUrl;
			break;
		}

		return url;
	}

	public static String getMediaPath(String path) {
		String finalPath = path;

		// 如果配置为离线模式，或者已经是 url 了，那么就无需拼接文件路径
		if (!OCSPlayerModel.getInstance().isOnline() || UrlUtils.isUrl(path)) {
			return finalPath;
		}

		if (finalPath == null) {
			// Online, a null path becomes empty, so the result is just the host URL, since
			// ensureLeadingSeparator leaves empty input unchanged.
			finalPath = "";
		}
		String hostUrl = getHostUrl(HostType.MEDIA);
		// A base of B and a path of a/b.mp3 give B/a/b.mp3; if B already ends with a separator,
		// the result has a double one.
		finalPath = String.format("%s%s", hostUrl, ensureLeadingSeparator(finalPath));

		return finalPath;
	}

	public static String getElementPath(String path) {
		String finalPath = path;

		// 如果配置为离线模式，或者已经是 url 了，那么就无需拼接文件路径
		if (!OCSPlayerModel.getInstance().isOnline() || UrlUtils.isUrl(path)) {
			return finalPath;
		}

		if (finalPath == null) {
			finalPath = "";
		}
		String hostUrl = getHostUrl(HostType.ELEMENT);
		finalPath = String.format("%s%s", hostUrl, ensureLeadingSeparator(finalPath));

		return finalPath;
	}

	public static String getInterfacePath(String path) {
		String finalPath = path;

		// 如果配置为离线模式，或者已经是 url 了，那么就无需拼接文件路径
		if (!OCSPlayerModel.getInstance().isOnline() || UrlUtils.isUrl(path)) {
			return finalPath;
		}

		if (finalPath == null) {
			finalPath = "";
		}
		String hostUrl = getHostUrl(HostType.INTERFACE);
		finalPath = String.format("%s%s", hostUrl, ensureLeadingSeparator(finalPath));

		return finalPath;
	}

	/**
	 * Only position 0 is checked. Null or empty input is returned as is, and File.separator is "/"
	 * on Android.
	 */
	public static String ensureLeadingSeparator(String filePath) {
		String finalPath = filePath;

		if (TextUtils.isEmpty(finalPath) || finalPath.indexOf(File.separator) == 0) {
			return finalPath;
		}

		return File.separator + finalPath;
	}
}
