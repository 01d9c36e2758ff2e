/*
 * Names the columns of the download table and gathers them in ALL_COLUMNS for use as a query
 * projection. OCSDownloadInfo reads and writes every one of these names, so a new column needs
 * matching handling in its cursor constructor, Parcel methods and toContentValues.
 */
package com.quavivik.ocs.download;

public class DownloadColumns
{
    public static final String COLUMN_ID = "_id";

    public static final String COLUMN_DOWNLOAD_ID = "download_id";
    
    public static final String COLUMN_USER_ID = "user_id";
    
    public static final String COLUMN_CLASS_ID = "class_id";
    
    public static final String COLUMN_CLASS_NAME = "class_name";
    
    public static final String COLUMN_CLASS_KEY = "class_key";
    
    public static final String COLUMN_LESSON_ID = "lesson_id";
    
    public static final String COLUMN_LESSON_NAME = "lesson_name";
    
    public static final String COLUMN_LESSON_INDEX = "lesson_index";
    
    public static final String COLUMN_LESSON_VERSION = "lesson_version";
    
    public static final String COLUMN_ISLOCK = "islock";
    
    public static final String COLUMN_DOWNLOAD_URL = "download_url";
    
    public static final String COLUMN_DOWNLOAD_STATUS = "download_status";
    
    public static final String COLUMN_FILE_SIZE = "file_size";
    
    public static final String COLUMN_DOWNLOADED_SIZE = "downloaded_size";
    
    public static final String COLUMN_FILE_PATH = "file_path";
    
    public static final String COLUMN_ERROR_CODE = "error_code";
    
    public static final String COLUMN_ADD_TIME = "add_time";
    
    public static final String COLUMN_MODIFY_TIME = "modify_time";
    /**
     * Still projected by ALL_COLUMNS and read and written by OCSDownloadInfo despite the
     * deprecation, so the table must keep this column.
     */
    @Deprecated
    public static final String COLUMN_PROMPTED = "prompted";
    
    public static final String COLUMN_HTTP_STATUS = "http_status";
    
    public static final String COLUMN_USER_SIGN = "user_sign";
    
    public static final String COLUMN_TENANT_ID = "tenant_id";
    
    public static final String COLUMN_EXTRA = "extra";
    
    /**
     * Lists all 24 names in the same order as OCSDownloadInfo's Parcel layout; using it as the
     * projection gives the cursor every column that constructor looks up with
     * getColumnIndexOrThrow, which throws on any missing one.
     */
    public static final String[] ALL_COLUMNS = {
            COLUMN_ID, COLUMN_DOWNLOAD_ID,
            COLUMN_USER_ID, COLUMN_CLASS_ID,
            COLUMN_CLASS_NAME, COLUMN_CLASS_KEY,
            COLUMN_LESSON_ID, COLUMN_LESSON_NAME,
            COLUMN_LESSON_INDEX, COLUMN_LESSON_VERSION, COLUMN_ISLOCK,
            COLUMN_DOWNLOAD_URL, COLUMN_DOWNLOAD_STATUS,
            COLUMN_FILE_SIZE, COLUMN_DOWNLOADED_SIZE,
            COLUMN_FILE_PATH, COLUMN_ERROR_CODE,
            COLUMN_ADD_TIME, COLUMN_MODIFY_TIME, COLUMN_PROMPTED, COLUMN_HTTP_STATUS,
            COLUMN_USER_SIGN, COLUMN_TENANT_ID, COLUMN_EXTRA
    };
}
