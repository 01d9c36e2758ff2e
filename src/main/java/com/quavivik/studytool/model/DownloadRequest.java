/*
 * Holds the five values that StudyToolDownloader.startDownload passes, in this order, to
 * DownloadTaskManager.download.
 */
package com.quavivik.studytool.model;

public class DownloadRequest {

	public String url;
	public String path;
	public String name;
	public String category;
	public String key;

	public DownloadRequest(String url, String path, String name, String category, String key) {
		this.url = url;
		this.path = path;
		this.name = name;
		this.category = category;
		this.key = key;
	}
}
