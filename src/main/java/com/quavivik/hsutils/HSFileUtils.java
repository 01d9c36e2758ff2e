/*
 * Reads a whole file as UTF-8 text through the common FileUtils, by its path.
 */
package com.quavivik.hsutils;

import com.quavivik.common.util.FileUtils;

import java.io.File;

public class HSFileUtils {

    /** The file's text (UTF-8), or null when it cannot be read. */
    public static String readFileToString(File file) {
        return FileUtils.readFile(file.getPath(), "UTF-8");
    }
}
