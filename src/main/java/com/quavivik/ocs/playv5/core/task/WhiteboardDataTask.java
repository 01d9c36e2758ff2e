/*
 * Loads whiteboard elements for a lesson on a pool thread. execute resolves path to an element
 * path. A URL is fetched first and then parsed from the lesson directory; any other path is parsed
 * against the current item's media path. useAlternateLoader chooses the laser-element parser
 * instead of the whiteboard parser, and a null parse result is thrown so that the task ends
 * through the error path.
 */
package com.quavivik.ocs.playv5.core.task;

import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.player.DocumentParser;
import com.quavivik.ocs.player.djinni.WbElementInfo;
import com.quavivik.ocs.playv5.device.ResourceDownloader;
import com.quavivik.ocs.playv5.device.ServerPaths;
import com.quavivik.ocs.playv5.device.UrlUtils;

import java.util.ArrayList;

/**
 * 加载白板数据的任务
 */
public class WhiteboardDataTask extends FileReadTask {

    private boolean useAlternateLoader = false;

    public WhiteboardDataTask(String path) {
        super(path);
    }

    public WhiteboardDataTask(String path, boolean useAlternateLoader) {
        super(path);
        this.useAlternateLoader = useAlternateLoader;
    }

    @Override
    public Object execute() throws Exception {

        // Overwrites the field, so path holds the resolved element path after execute.
        path = ServerPaths.getElementPath(path);
        ArrayList<WbElementInfo> list = null;

        if (UrlUtils.isUrl(path)) {
            ResourceDownloader.getText(path);
            list = loadElements(ResourceDownloader.getLessonDir(), ResourceDownloader.getFileName(path),
                    useAlternateLoader);
        } else {
            list = loadElements(OCSPlayerModel.getInstance().getCurrentItem().mMediaPath, path, useAlternateLoader);
        }
        if (list == null) {
            throw new Exception("whiteboard data is null ");
        }
        return list;
    }

    private ArrayList<WbElementInfo> loadElements(String lessonPath, String xmlPath, boolean isLaserLessonVersion) {
        ArrayList<WbElementInfo> elements = null;
        if (isLaserLessonVersion) {
            elements = DocumentParser.parseLaserElements(lessonPath, xmlPath);
        } else {
            elements = DocumentParser.parseWhiteboardElements(lessonPath, xmlPath);
        }
        return elements;
    }
}
