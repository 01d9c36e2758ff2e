/*
 * Holds three strings for a note, stored as given and returned unchanged. Nothing here decides
 * whether the content-or-url field is inline text or an address, so that choice falls to whoever
 * reads it.
 */
package com.quavivik.ocs.player.djinni;

/**note infomation*/
public final class NoteInfo {
    /*package*/ final String mContentOrUrl;
    /*package*/ final String mLinkUrl;
    /*package*/ final String mNote;

    public NoteInfo(
            String contentOrUrlParam
            ,String linkUrlParam
            ,String noteParam
    ) {
        this.mContentOrUrl = contentOrUrlParam;
        this.mLinkUrl = linkUrlParam;
        this.mNote = noteParam;
    }

    public String getContentOrUrl() {
        return mContentOrUrl;
    }

    public String getLinkUrl() {
        return mLinkUrl;
    }

    public String getNote() {
        return mNote;
    }

    @Override
    public String toString() {
        return "NoteInfo{" +
                "mContentOrUrl=" + mContentOrUrl +
                ",mLinkUrl=" + mLinkUrl +
                ",mNote=" + mNote +
        "}";
    }
}
