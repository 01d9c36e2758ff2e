/*
 * Describes one main media resource: an id, a type string, an extension, a plain URL and an M3U8
 * URL, a start and end time, and a list of controllers that each cover their own time window.
 * Every value is stored as given and returned as the same object.
 */
package com.quavivik.ocs.player.djinni;

import java.util.ArrayList;

/**primary resoure*/
public final class PrimaryRes {
    /*package*/ final String mId;
    /*package*/ final String mType;
    /*package*/ final String mExtension;
    /*package*/ final String mUrl;
    /*package*/ final String mM3u8;
    /*package*/ final double mStartTime;
    /*package*/ final double mEndTime;
    /*package*/ final ArrayList<PrimaryResController> mControllerList;

    /**
     * No argument is checked: either URL may be null or empty, and nothing relates the
     * controllers' windows to this resource's start and end.
     */
    public PrimaryRes(
            String idParam
            ,String typeParam
            ,String extensionParam
            ,String urlParam
            ,String m3u8Param
            ,double startTimeParam
            ,double endTimeParam
            ,ArrayList<PrimaryResController> controllerListParam
    ) {
        this.mId = idParam;
        this.mType = typeParam;
        this.mExtension = extensionParam;
        this.mUrl = urlParam;
        this.mM3u8 = m3u8Param;
        this.mStartTime = startTimeParam;
        this.mEndTime = endTimeParam;
        this.mControllerList = controllerListParam;
    }

    public String getId() {
        return mId;
    }

    /**
     * {@link ElementTypeName}
     */
    public String getType() {
        // The type is a free string; the linked constant class names the expected values, but any
        // string is accepted.
        return mType;
    }

    public String getExtension() {
        return mExtension;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getM3u8() {
        return mM3u8;
    }

    public double getStartTime() {
        return mStartTime;
    }

    public double getEndTime() {
        return mEndTime;
    }

    public ArrayList<PrimaryResController> getControllerList() {
        // Returns the live controller list in the order the builder gave it; this class neither
        // sorts it by time nor checks for overlapping windows.
        return mControllerList;
    }

    @Override
    public String toString() {
        return "PrimaryRes{" +
                "mId=" + mId +
                ",mType=" + mType +
                ",mExtension=" + mExtension +
                ",mUrl=" + mUrl +
                ",mM3u8=" + mM3u8 +
                ",mStartTime=" + mStartTime +
                ",mEndTime=" + mEndTime +
                ",mControllerList=" + mControllerList +
        "}";
    }
}
