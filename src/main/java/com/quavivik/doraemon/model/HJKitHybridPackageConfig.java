/*
 * Gson fills the entry file name from the JSON key "main"; it is null when that key is absent.
 */
package com.quavivik.doraemon.model;

import com.google.gson.annotations.SerializedName;

/**
 * A hybrid package's mmpconfig.json: the file its pages start from.
 */
public class HJKitHybridPackageConfig {

    @SerializedName("main")
    private String mainFileName;

    public String getMainFileName() {
        return mainFileName;
    }
}
