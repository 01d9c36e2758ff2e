package com.quavivik.ocs.download;

import com.quavivik.download.listener.DownloadListener;

/**
 * OCS下载状态监听器
 */
public interface OCSDownloadListener extends DownloadListener<OCSDownloadInfo> {

}
