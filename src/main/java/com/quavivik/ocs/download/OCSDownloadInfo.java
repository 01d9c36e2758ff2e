/*
 * Carries one download record and converts it between the forms it lives in: a database row read
 * from a Cursor or written as ContentValues, a Parcel for passing between Android components, and
 * an object built from course parameters plus a DownloadTaskBuilder. Column names come from
 * DownloadColumns, and the Parcel write and read sequences must stay in step field by field.
 * Beyond conversion the class only stores values through getters and setters, with no validation.
 */
package com.quavivik.ocs.download;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class OCSDownloadInfo implements Parcelable
{
    /**
     * Android looks this creator up by the exact field name CREATOR when unparcelling; it
     * delegates to the Parcel constructor and to a plain array allocation.
     */
    public static final Parcelable.Creator<OCSDownloadInfo> CREATOR =
            new Parcelable.Creator<OCSDownloadInfo>()
    {
        @Override
        public OCSDownloadInfo createFromParcel(Parcel parcel)
        {
            return fromParcel(parcel);
        }
        
        @Override
        public OCSDownloadInfo[] newArray(int size)
        {
            return arrayFromCount(size);
        }
        
        // Wraps the Parcel constructor; the Parcel must hold values laid out by writeToParcel.
        public OCSDownloadInfo fromParcel(Parcel parcel)
        {
            return new OCSDownloadInfo(parcel);
        }
        
        public OCSDownloadInfo[] arrayFromCount(int size)
        {
            // Returns an array of nulls of the requested length, as Parcelable.Creator.newArray
            // expects.
            return new OCSDownloadInfo[size];
        }
    };
    /**
     * Row id of the stored record; 0 until a cursor, a parcel or setId supplies one.
     */
    private long mId = 0;
    
    private long mDownloadId = 0; // 关联下载对象ID
    
    // 用户ID
    private String mUserId;
    
    // 班级ID
    private long mClassId;
    
    // 班级名称
    private String mClassName;
    
    // 班级key
    private String mClassKey;
    
    // 课ID
    private long mLessonId;
    
    // 课名称
    private String mLessonName;
    
    // 课索引
    private int mLessonIndex;
    
    // 课版本号
    private int mLessonVersion;
    
    // 课锁定状态
    private int mIsLock;
    
    // 下载地址
    private String mDownloadUrl;
    
    // 下载状态
    private int mDownloadStatus;
    
    // 文件大小
    private long mFileSize;
    
    // 已下载文件大小
    private long mDownloadedSize;
    
    // 文件位置
    private String mFilePath;
    
    // 错误代码
    private int mErrorCode;
    
    // 添加时间
    private long mAddTime = 0;
    
    // 修改时间
    private long mModifyTime = 0;
    
    // 是否被提示过
    private int mPrompted;
    
    // 用户sign
    private String mUserSign;
    
    // 租户id
    private String tenantId;
    
    /**
     * HTTP status kept as given in the http_status column; nothing here interprets it.
     */
    private int mHttpStatus;
    
    /**
     * Free-form string stored in the extra column; this class does not parse it.
     */
    private String mExtra;
    
    /**
     * Leaves every field at its default, 0 for numbers and null for strings, for callers to fill
     * through setters.
     */
    public OCSDownloadInfo()
    {
        
    }
    
    /**
     * The cursor must already sit on a row, since nothing here moves it. getColumnIndexOrThrow
     * throws IllegalArgumentException if any of the 24 columns is absent, so query with
     * DownloadColumns.ALL_COLUMNS or a superset.
     */
    public OCSDownloadInfo(Cursor c)
    {
        mId = c.getLong(c.getColumnIndexOrThrow(DownloadColumns.COLUMN_ID));
        mDownloadId = c.getLong(c.getColumnIndexOrThrow(DownloadColumns.COLUMN_DOWNLOAD_ID));
        mUserId = c.getString(c.getColumnIndexOrThrow(DownloadColumns.COLUMN_USER_ID));
        mClassId = c.getLong(c.getColumnIndexOrThrow(DownloadColumns.COLUMN_CLASS_ID));
        mClassName = c.getString(c.getColumnIndexOrThrow(DownloadColumns.COLUMN_CLASS_NAME));
        mClassKey = c.getString(c.getColumnIndexOrThrow(DownloadColumns.COLUMN_CLASS_KEY));
        mLessonId = c.getLong(c.getColumnIndexOrThrow(DownloadColumns.COLUMN_LESSON_ID));
        mLessonName = c.getString(c.getColumnIndexOrThrow(DownloadColumns.COLUMN_LESSON_NAME));
        mLessonIndex = c.getInt(c.getColumnIndexOrThrow(DownloadColumns.COLUMN_LESSON_INDEX));
        mLessonVersion = c.getInt(c.getColumnIndexOrThrow(DownloadColumns.COLUMN_LESSON_VERSION));
        mIsLock = c.getInt(c.getColumnIndexOrThrow(DownloadColumns.COLUMN_ISLOCK));
        mDownloadUrl = c.getString(c.getColumnIndexOrThrow(DownloadColumns.COLUMN_DOWNLOAD_URL));
        mDownloadStatus = c
                .getInt(c.getColumnIndexOrThrow(DownloadColumns.COLUMN_DOWNLOAD_STATUS));
        mFileSize = c.getLong(c.getColumnIndexOrThrow(DownloadColumns.COLUMN_FILE_SIZE));
        mDownloadedSize = c
                .getLong(c.getColumnIndexOrThrow(DownloadColumns.COLUMN_DOWNLOADED_SIZE));
        mFilePath = c.getString(c.getColumnIndexOrThrow(DownloadColumns.COLUMN_FILE_PATH));
        mErrorCode = c.getInt(c.getColumnIndexOrThrow(DownloadColumns.COLUMN_ERROR_CODE));
        mAddTime = c.getLong(c.getColumnIndexOrThrow(DownloadColumns.COLUMN_ADD_TIME));
        mModifyTime = c.getLong(c.getColumnIndexOrThrow(DownloadColumns.COLUMN_MODIFY_TIME));
        // The deprecated prompted column is still loaded, so a cursor without it fails here.
        mPrompted = c.getInt(c.getColumnIndexOrThrow(DownloadColumns.COLUMN_PROMPTED));
        mHttpStatus = c.getInt(c.getColumnIndexOrThrow(DownloadColumns.COLUMN_HTTP_STATUS));
        mUserSign = c.getString(c.getColumnIndexOrThrow(DownloadColumns.COLUMN_USER_SIGN));
        tenantId = c.getString(c.getColumnIndexOrThrow(DownloadColumns.COLUMN_TENANT_ID));
        mExtra = c.getString(c.getColumnIndexOrThrow(DownloadColumns.COLUMN_EXTRA));
    }
    
    /**
     * Reads fields in exactly the order and types writeToParcel writes them; changing one side
     * alone shifts every later read and corrupts the object.
     */
    public OCSDownloadInfo(Parcel in)
    {
        mId = in.readLong();
        mDownloadId = in.readLong();
        mUserId = in.readString();
        mClassId = in.readLong();
        mClassName = in.readString();
        mClassKey = in.readString();
        mLessonId = in.readLong();
        mLessonName = in.readString();
        mLessonIndex = in.readInt();
        mLessonVersion = in.readInt();
        mIsLock = in.readInt();
        mDownloadUrl = in.readString();
        mDownloadStatus = in.readInt();
        mFileSize = in.readLong();
        mDownloadedSize = in.readLong();
        mFilePath = in.readString();
        mErrorCode = in.readInt();
        mAddTime = in.readLong();
        mModifyTime = in.readLong();
        mPrompted = in.readInt();
        mHttpStatus = in.readInt();
        mUserSign = in.readString();
        tenantId = in.readString();
        mExtra = in.readString();
    }
    
    /**
     * 构造方法
     */
    public OCSDownloadInfo(String downloadUrl, String userId, OCSCourseParams params,
            DownloadTaskBuilder taskBuilder, int isLock)
    {
        // Builds a record not yet stored; params and taskBuilder must be non-null or these reads
        // throw NullPointerException. Status, sizes, path, times, ids and tenant stay 0 or null
        // until set.
        mDownloadUrl = downloadUrl;
        mUserId = userId;
        mClassId = params.classId;
        mClassName = params.className;
        mClassKey = params.classKey;
        // Builder fields are reused as lesson data: id becomes lesson id, title the lesson name,
        // type the lesson index and flags the lesson version, so a builder made as (42, "Intro",
        // 3, 7) gives lesson 42 named Intro at index 3, version 7.
        mLessonId = taskBuilder.id;
        mLessonName = taskBuilder.title;
        mLessonIndex = taskBuilder.type;
        mLessonVersion = taskBuilder.flags;
        mIsLock = isLock;
    }
    
    /**
     * Returns 0 because no field is a file descriptor, the only content bit this method reports.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }
    
    /**
     * Writes 24 values in the same order as ALL_COLUMNS and ignores flags; any change here must be
     * mirrored in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeLong(mId);
        dest.writeLong(mDownloadId);
        dest.writeString(mUserId);
        dest.writeLong(mClassId);
        dest.writeString(mClassName);
        dest.writeString(mClassKey);
        dest.writeLong(mLessonId);
        dest.writeString(mLessonName);
        dest.writeInt(mLessonIndex);
        dest.writeInt(mLessonVersion);
        dest.writeInt(mIsLock);
        dest.writeString(mDownloadUrl);
        dest.writeInt(mDownloadStatus);
        dest.writeLong(mFileSize);
        dest.writeLong(mDownloadedSize);
        dest.writeString(mFilePath);
        dest.writeInt(mErrorCode);
        dest.writeLong(mAddTime);
        dest.writeLong(mModifyTime);
        dest.writeInt(mPrompted);
        dest.writeInt(mHttpStatus);
        dest.writeString(mUserSign);
        dest.writeString(tenantId);
        dest.writeString(mExtra);
    }
    
    /**
     * Puts all 24 columns, _id included, so the map carries whatever mId holds, 0 for a record
     * never given one; the caller chooses insert or update with that in mind. Null string fields
     * are stored as SQL NULL.
     */
    public ContentValues toContentValues()
    {
        ContentValues values = new ContentValues();
        values.put(DownloadColumns.COLUMN_ID, mId);
        values.put(DownloadColumns.COLUMN_DOWNLOAD_ID, mDownloadId);
        values.put(DownloadColumns.COLUMN_USER_ID, mUserId);
        values.put(DownloadColumns.COLUMN_CLASS_ID, mClassId);
        values.put(DownloadColumns.COLUMN_CLASS_NAME, mClassName);
        values.put(DownloadColumns.COLUMN_CLASS_KEY, mClassKey);
        values.put(DownloadColumns.COLUMN_LESSON_ID, mLessonId);
        values.put(DownloadColumns.COLUMN_LESSON_NAME, mLessonName);
        values.put(DownloadColumns.COLUMN_LESSON_INDEX, mLessonIndex);
        values.put(DownloadColumns.COLUMN_LESSON_VERSION, mLessonVersion);
        values.put(DownloadColumns.COLUMN_ISLOCK, mIsLock);
        values.put(DownloadColumns.COLUMN_DOWNLOAD_URL, mDownloadUrl);
        values.put(DownloadColumns.COLUMN_DOWNLOAD_STATUS, mDownloadStatus);
        values.put(DownloadColumns.COLUMN_FILE_SIZE, mFileSize);
        values.put(DownloadColumns.COLUMN_DOWNLOADED_SIZE, mDownloadedSize);
        values.put(DownloadColumns.COLUMN_FILE_PATH, mFilePath);
        values.put(DownloadColumns.COLUMN_ERROR_CODE, mErrorCode);
        values.put(DownloadColumns.COLUMN_ADD_TIME, mAddTime);
        values.put(DownloadColumns.COLUMN_MODIFY_TIME, mModifyTime);
        values.put(DownloadColumns.COLUMN_PROMPTED, mPrompted);
        values.put(DownloadColumns.COLUMN_HTTP_STATUS, mHttpStatus);
        values.put(DownloadColumns.COLUMN_USER_SIGN, mUserSign);
        values.put(DownloadColumns.COLUMN_TENANT_ID, tenantId);
        values.put(DownloadColumns.COLUMN_EXTRA, mExtra);
        return values;
    }
    
    /**
     * Accessors below return fields as stored with no defaulting; string results may be null.
     */
    public long getId()
    {
        return mId;
    }
    
    public long getDownloadId()
    {
        return mDownloadId;
    }
    
    public String getUserId()
    {
        return mUserId;
    }
    
    public long getClassId()
    {
        return mClassId;
    }
    
    public String getClassName()
    {
        return mClassName;
    }
    
    public String getClassKey()
    {
        return mClassKey;
    }
    
    public long getLessonId()
    {
        return mLessonId;
    }
    
    public String getLessonName()
    {
        return mLessonName;
    }
    
    public int getLessonIndex()
    {
        return mLessonIndex;
    }
    
    public int getLessonVersion()
    {
        return mLessonVersion;
    }
    
    // 加锁状态
    public int getLockState()
    {
        return mIsLock;
    }
    
    public String getDownloadUrl()
    {
        return mDownloadUrl;
    }
    
    /**
     * Status is an int as stored; this class defines no values for it.
     */
    public int getDownloadStatus()
    {
        return mDownloadStatus;
    }
    
    public long getFileSize()
    {
        return mFileSize;
    }
    
    /**
     * Not checked against getFileSize; nothing here keeps the downloaded size at or below the file
     * size.
     */
    public long getDownloadedSize()
    {
        return mDownloadedSize;
    }
    
    public String getFilePath()
    {
        return mFilePath;
    }
    
    public int getErrorCode()
    {
        return mErrorCode;
    }
    
    public long getAddTime()
    {
        return mAddTime;
    }
    
    public long getModifyTime()
    {
        return mModifyTime;
    }
    
    public int getPrompted()
    {
        return mPrompted;
    }
    
    /**
     * Setters assign without validation, so negative sizes, null strings or repeated ids are
     * accepted as given.
     */
    public void setId(long id)
    {
        mId = id;
    }
    
    public void setDownloadId(long id)
    {
        mDownloadId = id;
    }
    
    public void setUserId(String userId)
    {
        mUserId = userId;
    }
    
    public void setClassId(long classId)
    {
        mClassId = classId;
    }
    
    public void setClassName(String name)
    {
        mClassName = name;
    }
    
    public void setClassKey(String key)
    {
        mClassKey = key;
    }
    
    public void setLessonId(long id)
    {
        mLessonId = id;
    }
    
    public void setLessonName(String name)
    {
        mLessonName = name;
    }
    
    public void setLessonIndex(int index)
    {
        mLessonIndex = index;
    }
    
    public void setLessonVersion(int version)
    {
        mLessonVersion = version;
    }
    
    /**
     * Sets the field that getLockState returns and the islock column stores.
     */
    public void setLockState(int isLock)
    {
        mIsLock = isLock;
    }
    
    public void setDownloadUrl(String downloadUrl)
    {
        mDownloadUrl = downloadUrl;
    }
    
    public void setDownloadStatus(int downloadStatus)
    {
        mDownloadStatus = downloadStatus;
    }
    
    public void setFileSize(long fileSize)
    {
        mFileSize = fileSize;
    }
    
    public void setDownloadedSize(long downloadedSize)
    {
        mDownloadedSize = downloadedSize;
    }
    
    public void setFilePath(String filePath)
    {
        mFilePath = filePath;
    }
    
    public void setErrorCode(int errorCode)
    {
        mErrorCode = errorCode;
    }
    
    public void setAddTime(long addTime)
    {
        mAddTime = addTime;
    }
    
    public void setModifyTime(long modifyTime)
    {
        mModifyTime = modifyTime;
    }
    
    /**
     * Backs the deprecated prompted column, which is still parcelled and persisted.
     */
    public void setPrompted(int value)
    {
        mPrompted = value;
    }

    /**
     * Carried through every conversion in the slot right after prompted.
     */
    public int getHttpStatus()
    {
        return mHttpStatus;
    }

    public void setHttpStatus(int status)
    {
        mHttpStatus = status;
    }

    /**
     * The tenant field lacks the m prefix but goes through every conversion like the others.
     */
    public String getTenantId()
    {
        return tenantId;
    }

    public void setTenantId(String id)
    {
        tenantId = id;
    }

    public String getUserSign()
    {
        return mUserSign;
    }

    /**
     * The sign string is stored in user_sign as given; this class never builds or checks it.
     */
    public void setUserSign(String userSign)
    {
        mUserSign = userSign;
    }
    
    public String getExtra()
    {
        return mExtra;
    }
    
    public void setExtra(String extra)
    {
        mExtra = extra;
    }
    
    @Override
    public String toString()
    {
        // Fields print in Parcel order; the tenant field is labelled mTenantId, and userSign,
        // tenantId and extra appear without the quotes the other strings get.
        return "OCSDownloadInfo{" + "mId=" + mId + ", mDownloadId=" + mDownloadId + ", mUserId='"
                + mUserId + '\'' + ", mClassId=" + mClassId + ", mClassName='" + mClassName + '\''
                + ", mClassKey='" + mClassKey + '\'' + ", mLessonId=" + mLessonId
                + ", mLessonName='" + mLessonName + '\'' + ", mLessonIndex=" + mLessonIndex
                + ", mLessonVersion=" + mLessonVersion + ", mIsLock=" + mIsLock + ", mDownloadUrl='"
                + mDownloadUrl + '\'' + ", mDownloadStatus=" + mDownloadStatus + ", mFileSize="
                + mFileSize + ", mDownloadedSize=" + mDownloadedSize + ", mFilePath='" + mFilePath
                + '\'' + ", mErrorCode=" + mErrorCode + ", mAddTime=" + mAddTime
                + ", mModifyTime=" + mModifyTime + ", mPrompted=" + mPrompted + ", mHttpStatus="
                + mHttpStatus + ", mUserSign=" + mUserSign + ", mTenantId=" + tenantId
                + ", mExtra=" + mExtra + "}";
    }
}
