/*
 * Carries one lesson's playback settings: lesson and class ids and names, a media path, a resume
 * position, user id, name and token, saved answers and play data, plus type flags. The class is
 * Serializable, but mBundle is transient and is dropped when the object is serialized;
 * mUserPlayData's class implements Serializable as well. The six constructors fill different
 * subsets of the fields, and two of them compute mMediaPath from the download manager's store
 * directory instead of taking it as an argument.
 */
package com.quavivik.ocs.player.entity;

import android.os.Bundle;

import com.quavivik.ocs.download.OCSDownloadManager;

import java.io.Serializable;

public class OCSItemEntity implements Serializable {

    /**
     * Values meant for mLessonType; nothing in this class checks that the field holds one of them.
     */
    public static final int LESSON_TYPE_NORMAL = 0;
    public static final int LESSON_TYPE_TRIAL = 1;
    /**
     * Values meant for mMediaType; no constructor sets mMediaType, so it stays 0 unless a caller
     * assigns it.
     */
    public static final int MEDIA_TYPE_AUDIO = 3;
    public static final int MEDIA_TYPE_VIDEO = 5;
    public static final String MEDIA_FILE_NAME = "index.hjmp3";
    public static final String MEDIA_CONFIG_FILE_NAME = "index.xml";

    public long mLessonID;
    public String mLessonName;
    public long mClassID;
    public String mClassName;
    public String mMediaPath;
    public int mPlayPosition;
    /**
     * Every constructor except the no-argument one overwrites this default, so passing a null
     * userName leaves null here rather than the empty string.
     */
    public String mUserName = "";
    public String mUserID;
    public String mUserToken;
    public int mMediaType;
    public String mAnswerRecords;
    /**
     * 默认为3
     */
    public String mVersion = "3";
    public int mLessonType;
    public OCSUserPlayDataDto mUserPlayData;
    /**
     * Defaults to true; only the two constructors that take a dosavePlayData argument can set it
     * to false.
     */
    public boolean mDoSavePlayData = true;
    /**
     * Being transient, it comes back null after deserialization and has to be set again before
     * use.
     */
    public transient Bundle mBundle;
    /**
     * Defaults to 1, and no constructor changes it.
     */
    public int mPlayerType = 1;
    public int mStudyStatus;
    /**
     * 是否是试听课
     */
    public int isTasteClass;

    public int mWatermark;

    public boolean mIsOnline;
    public String mXTenantID;
    public String mXUserSign;

    /**
     * Builds mMediaPath as storeDir/classID/lessonID; a store dir of /data/ocs with class 12 and
     * lesson 345 gives /data/ocs/12/345. The path is computed once, so a later change to the store
     * dir does not update it.
     */
    public OCSItemEntity(long lessonID, long classID, String userID, String userName, String userToken) {
        this.mLessonID = lessonID;
        this.mClassID = classID;
        this.mUserID = userID;
        this.mUserName = userName;
        this.mUserToken = userToken;
        this.mMediaPath = OCSDownloadManager.getInstance().getStoreDir() + "/" + classID + "/"+ lessonID;
    }

    /**
     * mediaPath is stored as given and not derived, so a null argument leaves mMediaPath null.
     */
    public OCSItemEntity(long lessonID, String lessonName, long classID, String className, String mediaPath, int playPosition, String userID, String userName, String userToken) {
        this.mLessonID = lessonID;
        this.mLessonName = lessonName;
        this.mClassID = classID;
        this.mClassName = className;
        this.mMediaPath = mediaPath;
        this.mPlayPosition = playPosition;
        this.mUserID = userID;
        this.mUserName = userName;
        this.mUserToken = userToken;
    }

    public OCSItemEntity(long lessonID, String lessonName, long classID, String className, String mediaPath, int playPosition, String userID, String userName, String userToken, String answerRecords, OCSUserPlayDataDto userPlayData, boolean dosavePlayData) {
        this.mLessonID = lessonID;
        this.mLessonName = lessonName;
        this.mClassID = classID;
        this.mClassName = className;
        this.mMediaPath = mediaPath;
        this.mPlayPosition = playPosition;
        this.mUserID = userID;
        this.mUserName = userName;
        this.mUserToken = userToken;
        this.mAnswerRecords = answerRecords;
        this.mUserPlayData = userPlayData;
        this.mDoSavePlayData = dosavePlayData;
    }

    /**
     * The only constructor that sets mStudyStatus and mLessonType; everywhere else both stay 0,
     * which equals LESSON_TYPE_NORMAL.
     */
    public OCSItemEntity(long lessonID, String lessonName, long classID, String className, String mediaPath, int playPosition, String userID, String userName, String userToken, String answerRecords, int studyStatus, int lessonType, OCSUserPlayDataDto userPlayData, boolean dosavePlayData) {
        this.mLessonID = lessonID;
        this.mLessonName = lessonName;
        this.mClassID = classID;
        this.mClassName = className;
        this.mMediaPath = mediaPath;
        this.mPlayPosition = playPosition;
        this.mUserID = userID;
        this.mUserName = userName;
        this.mUserToken = userToken;
        this.mAnswerRecords = answerRecords;
        this.mStudyStatus = studyStatus;
        this.mLessonType = lessonType;
        this.mUserPlayData = userPlayData;
        this.mDoSavePlayData = dosavePlayData;
    }

    /**
     * Derives the path the same way as the five-argument constructor and adds the names;
     * mPlayPosition stays 0.
     */
    public OCSItemEntity(long lessonID, String lessonName, long classID, String className, String userID, String userName, String userToken){
        mLessonID = lessonID;
        mLessonName = lessonName;
        mClassID = classID;
        mClassName = className;
        mUserID = userID;
        mUserName = userName;
        mUserToken = userToken;
        this.mMediaPath = OCSDownloadManager.getInstance().getStoreDir() + "/" + classID + "/"+ lessonID;
    }

    public OCSItemEntity(long lessonID, String lessonName, long classID, String className,
                         String mediaPath, String userID, String userName, String userToken){
        mLessonID = lessonID;
        mLessonName = lessonName;
        mClassID = classID;
        mClassName = className;
        mMediaPath = mediaPath;
        mUserID = userID;
        mUserName = userName;
        mUserToken = userToken;
    }

    /**
     * Only the declared initializers apply: ids stay 0, mMediaPath and the user fields stay null,
     * and mUserName stays empty.
     */
    public OCSItemEntity() {

    }

    @Override
    public String toString() {
        // The output omits mBundle, mWatermark, mIsOnline, mXTenantID and mXUserSign.
        return "OCSItemEntity{" +
                "mLessonID=" + mLessonID +
                ", mLessonName='" + mLessonName + '\'' +
                ", mClassID=" + mClassID +
                ", mClassName='" + mClassName + '\'' +
                ", mMediaPath='" + mMediaPath + '\'' +
                ", mPlayPosition=" + mPlayPosition +
                ", mUserName='" + mUserName + '\'' +
                ", mUserID='" + mUserID + '\'' +
                ", mUserToken='" + mUserToken + '\'' +
                ", mMediaType=" + mMediaType +
                ", mAnswerRecords='" + mAnswerRecords + '\'' +
                ", mVersion='" + mVersion + '\'' +
                ", mLessonType=" + mLessonType +
                ", mUserPlayData=" + (mUserPlayData == null ? "null" : mUserPlayData.toString()) +
                ", mDoSavePlayData=" + mDoSavePlayData +
                ", mStudyStatus=" + mStudyStatus +
                ", isTasteClass=" + isTasteClass +
                ", mPlayerType='" + mPlayerType + '}';
    }
}
