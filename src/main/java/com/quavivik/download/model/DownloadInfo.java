package com.quavivik.download.model;

/**
 * One download task as recorded: its URL, target file, state ({@link com.quavivik.download.DownloadStatus})
 * and bytes so far.
 */
public class DownloadInfo {

    long id;
    String url;
    String path;
    String fileName;
    String category;
    String key;
    int status;
    long currentBytes;
    long totalBytes;

    public DownloadInfo(long id, String url, String path, String fileName, String category, String key,
                        int status, long currentBytes, long totalBytes) {
        this.id = id;
        this.url = url;
        this.path = path;
        this.fileName = fileName;
        this.category = category;
        this.key = key;
        this.status = status;
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }

    public long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    /** The full path of the file the download writes. */
    public String getPath() {
        return path;
    }

    public String getFileName() {
        return fileName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCurrentBytes() {
        return currentBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public long getCurrentSize() {
        return currentBytes;
    }

    public long getTotalSize() {
        return totalBytes;
    }

    public void setBytes(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
