/*
 * Immutable holder for one video element: a url, a snapshot url, a show type kept as a free String
 * rather than an enum, and two flags named isMainMedia and isAutoFlip.
 */
package com.quavivik.ocs.player.djinni;

public final class VideoElementInfo {

    /*package*/ final String mUrl;

    /*package*/ final String mSnapshotUrl;

    /*package*/ final String mVideoShowType;

    /*package*/ final boolean mIsMainMedia;

    /*package*/ final boolean mIsAutoFlip;

    /**
     * Nothing is validated; the show type is stored as given, so any comparison against it has to
     * match its exact spelling and case.
     */
    public VideoElementInfo(
            String url,
            String snapshotUrl,
            String videoShowType,
            boolean isMainMedia,
            boolean isAutoFlip) {
        this.mUrl = url;
        this.mSnapshotUrl = snapshotUrl;
        this.mVideoShowType = videoShowType;
        this.mIsMainMedia = isMainMedia;
        this.mIsAutoFlip = isAutoFlip;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getSnapshotUrl() {
        return mSnapshotUrl;
    }

    public String getVideoShowType() {
        return mVideoShowType;
    }

    /**
     * Boolean getters use the get prefix (getIsMainMedia, getIsAutoFlip) rather than is.
     */
    public boolean getIsMainMedia() {
        return mIsMainMedia;
    }

    public boolean getIsAutoFlip() {
        return mIsAutoFlip;
    }

    @Override
    public String toString() {
        return "VideoElementInfo{" +
                "mUrl=" + mUrl + "," +
                "mSnapshotUrl=" + mSnapshotUrl + "," +
                "mVideoShowType=" + mVideoShowType + "," +
                "mIsMainMedia=" + mIsMainMedia + "," +
                "mIsAutoFlip=" + mIsAutoFlip +
        "}";
    }

}
