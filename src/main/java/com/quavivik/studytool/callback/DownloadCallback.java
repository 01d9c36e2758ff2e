/*
 * Receives the int id of each download reported finished.
 */
package com.quavivik.studytool.callback;

public interface DownloadCallback {

	public void onDownloadCompleted(int downloadId);

}
