/*
 * Key and empty default value for the download storage directory setting.
 */
package com.quavivik.ocs.download;

public class DownloadConfig
{
    public static final String STORE_DIR_KEY = "download_store_dir";
    
    public static final String DEFAULT_STORE_DIR = "";
}
