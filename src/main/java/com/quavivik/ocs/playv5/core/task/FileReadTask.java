/*
 * Background task that reads the text at path through ResourceDownloader, stores it in result and
 * returns it as the task result; both callbacks do nothing.
 */
package com.quavivik.ocs.playv5.core.task;

import com.quavivik.ocs.playv5.device.ResourceDownloader;

/**
 * 文件读取Task
 */
public class FileReadTask extends BaseCallbackTask {

    protected String path;
    protected Object result;

    public FileReadTask(String path) {
        this(path, DEFAULT_PRIORITY);
    }

    public FileReadTask(String path, int priority) {
        this.path = path;
        // Applied after the no-argument super constructor has set DEFAULT_PRIORITY.
        setPriority(priority);
    }

    @Override
    public Object execute() throws Exception {
        this.result = ResourceDownloader.getText(path);
        return this.result;
    }

    @Override
    public void onResult(Object result) {
    }

    @Override
    public void onError(int code, String message) {
        //do nothing...
    }
}
