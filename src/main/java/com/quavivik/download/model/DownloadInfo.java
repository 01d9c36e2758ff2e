/*
 * Mutable record of one download task, shared between the caller that builds it and the manager
 * that fills in its progress and outcome. The fields are package-private, so code in the same
 * package can read or write them directly without the setters. Several getters read the same few
 * fields: current, downloaded and current-size all return currentBytes; total and file size return
 * totalBytes; getFilePath returns path; getTaskId returns key.
 */
package com.quavivik.download.model;

/**
 * One download task as recorded: its URL, target file, state ({@link com.quavivik.download.DownloadStatus}),
 * bytes so far, and why it failed (error code, HTTP status). A new task is described with the no-arg
 * constructor and the setters, then added through DownloadManager.add.
 */
public class DownloadInfo {

    /**
     * Only the full constructor sets the id, so a task built with the no-arg constructor keeps 0.
     */
    long id;
    String url;
    String path;
    String fileName;
    String category;
    /**
     * The task key: setTaskId writes it and getTaskId reads it.
     */
    String key;
    int status;
    /**
     * Bytes done and the expected total, both written at once by setBytes; nothing here checks
     * that currentBytes stays at or below totalBytes.
     */
    long currentBytes;
    long totalBytes;
    int errorCode;
    int httpStatus;
    String description;
    int priority;
    String itemId;

    public DownloadInfo() {
    }

    /**
     * Builds a record in full; errorCode, httpStatus, description, priority and itemId stay at
     * their default values.
     */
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

    public long getDownloadedSize() {
        return currentBytes;
    }

    public long getFileSize() {
        return totalBytes;
    }

    public String getFilePath() {
        return path;
    }

    public String getTaskId() {
        return key;
    }

    public String getCategory() {
        return category;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Writes the field that both getPath and getFilePath read.
     */
    public void setFilePath(String path) {
        this.path = path;
    }

    /** The name the task is shown under (its file name). */
    public void setTitle(String title) {
        this.fileName = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setTaskId(String taskId) {
        this.key = taskId;
    }

    /**
     * Stores the id in category, so getCategory returns it.
     */
    public void setCategoryId(String categoryId) {
        this.category = categoryId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /**
     * Sets both counters in one call; for example, setBytes(512, 2048) describes a task a quarter
     * done.
     */
    public void setBytes(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
