/*
 * Keeps a list of strings as one text file, written by appending and read by splitting.
 */
package com.quavivik.hsutils;

import android.content.Context;

import com.quavivik.common.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Items kept as text in a file under the app's files folder: dir + "/" + type, items ended by a
 * separator.
 */
public class TextStorageHelper {

    public String getFilePath(Context context, String dir, String type) {
        // dir is joined straight onto the files folder path, so it needs a leading "/": dir
        // "/notes" and type "a" give <files>/notes/a.
        return context.getFilesDir().getPath() + dir + "/" + type;
    }

    /** The stored items in order; empty when nothing is stored. */
    public List<String> readItems(Context context, String dir, String type, String split) {
        List<String> items = new ArrayList<>();
        String text = FileUtils.readFile(getFilePath(context, dir, type), "UTF-8");
        if (text != null) {
            // The separator is quoted so it matches as plain text, not as a regex; empty pieces,
            // such as the one after a final separator, are dropped.
            for (String item : text.split(java.util.regex.Pattern.quote(split))) {
                if (!item.isEmpty()) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    public boolean appendText(Context context, String dir, String type, String text) {
        // Writes to the same path readItems reads; the caller must end each item with the
        // separator for readItems to split it back out.
        return FileUtils.writeToFile(getFilePath(context, dir, type), text, true);
    }
}
