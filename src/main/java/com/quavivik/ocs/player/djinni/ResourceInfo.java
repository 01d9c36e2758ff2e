/*
 * Holds a resource's type, file extension and URL as three strings, stored and returned unchanged.
 * No check links the extension to the URL's own suffix, and any of the fields may be null.
 */
package com.quavivik.ocs.player.djinni;

/**resource information*/
public final class ResourceInfo {
    /*package*/ final String mType;
    /*package*/ final String mExtension;
    /*package*/ final String mUrl;

    public ResourceInfo(
            String typeParam
            ,String extensionParam
            ,String urlParam
    ) {
        this.mType = typeParam;
        this.mExtension = extensionParam;
        this.mUrl = urlParam;
    }

    public String getType() {
        return mType;
    }

    public String getExtension() {
        return mExtension;
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    public String toString() {
        return "ResourceInfo{" +
                "mType=" + mType +
                ",mExtension=" + mExtension +
                ",mUrl=" + mUrl +
        "}";
    }
}
