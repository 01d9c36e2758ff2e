/*
 * Download states for this module, numbered consecutively from 300 (waiting) to 307 (extracting a
 * zip package), added to whatever DownloadStatus defines.
 */
package com.quavivik.ocs.download;

import com.quavivik.download.DownloadStatus;

public class OCSDownloadStatus extends DownloadStatus {
	/**
	 * 下载状态：等待下载
	 */
	public static final int STATUS_WAITING = 300;
	/**
	 * 下载状态：正在下载
	 */
	public static final int STATUS_DOWNLOADING = 301;
	/**
	 * 下载状态：暂停
	 */
	public static final int STATUS_PAUSED = 302;
	/**
	 * 下载状态：下载完成
	 */
	public static final int STATUS_COMPLETED = 303;
	/**
	 * 下载状态：下载失败
	 */
	public static final int STATUS_FAILED = 304;
	/**
	 * 下载状态：取消下载
	 */
	public static final int STATUS_CANCELLED = 305;
	/**
	 * 下载状态：删除
	 */
	public static final int STATUS_DELETED = 306;
	
	/**
	 * 下载状态：解压zip包
	 */
	public static final int STATUS_EXTRACTING = 307;
}
