/*
 * A plain holder with no behavior. taskId and subtaskId are fixed when the item is made and
 * identify it; every other field starts null (totalSize starts at 0) and changes only through its
 * setter. Nothing here checks or parses the values, so extra holds whatever text a caller sets and
 * scheme holds any text at all.
 */
package com.quavivik.hsinterface.download;

/**
 * One subtask kept for offline use: what the downloads list shows of it (title, task), the app
 * URI that opens it (scheme), its data as JSON (extra), its kind and the size of its files.
 */
public class DownloadItem {

    /**
     * These are final, so an item never moves to another task or subtask; a different pair of ids
     * needs a new DownloadItem.
     */
    private final String taskId;
    private final String subtaskId;
    private String title;
    private String taskTitle;
    private String taskImageUrl;
    private String scheme;
    private String extra;
    private String type;
    /**
     * An int, so a size above Integer.MAX_VALUE cannot be held.
     */
    private int totalSize;

    /**
     * Either id may be null, since the constructor does not check them.
     */
    public DownloadItem(String taskId, String subtaskId) {
        this.taskId = taskId;
        this.subtaskId = subtaskId;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getSubtaskId() {
        return subtaskId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTaskTitle() {
        return taskTitle;
    }

    public void setTaskTitle(String taskTitle) {
        this.taskTitle = taskTitle;
    }

    public String getTaskImageUrl() {
        return taskImageUrl;
    }

    public void setTaskImageUrl(String taskImageUrl) {
        this.taskImageUrl = taskImageUrl;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }
}
