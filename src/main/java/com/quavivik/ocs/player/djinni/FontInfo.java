/*
 * Immutable record of four strings for a font: an id, an extension, a name and a URL. They are
 * stored as given, read back through getters and listed in that order by toString.
 */
package com.quavivik.ocs.player.djinni;

/**
 * 字体信息
 */
public final class FontInfo {
    
    /*package*/ final String mId;
    
    /*package*/ final String mExtension;
    
    /*package*/ final String mName;
    
    /*package*/ final String mUrl;

    /**
     * Four String parameters in a row, so callers must keep the Id, Extension, Name, Url order.
     * Swapped arguments compile and are stored unchecked.
     */
    public FontInfo(String Id,
                    String Extension,
                    String Name,
                    String Url) {
        this.mId = Id;
        this.mExtension = Extension;
        this.mName = Name;
        this.mUrl = Url;
    }

    public String getId() {
        return mId;
    }

    public String getExtension() {
        return mExtension;
    }

    public String getName() {
        return mName;
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("FontInfo");
        sb.append("{mId=").append(mId);
        sb.append(",mExtension=").append(mExtension);
        sb.append(",mName=").append(mName);
        sb.append(",mUrl=").append(mUrl);
        sb.append("}");
        return sb.toString();
    }
}
