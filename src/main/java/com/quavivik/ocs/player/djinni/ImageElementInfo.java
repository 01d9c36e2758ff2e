/*
 * Immutable holder of three strings for an image element: the image URL, a link URL and the id of
 * an extend page. Nothing is checked, so any of them may be null and then prints as "null" in
 * toString.
 */
package com.quavivik.ocs.player.djinni;

/**
 * image 图片元素 点击原图
 */
public final class ImageElementInfo {
    
    /*package*/ final String mUrl;
    
    /*package*/ final String mLinkUrl;
    
    /*package*/ final String mExtendPageId;

    public ImageElementInfo(String Url,
                            String LinkUrl,
                            String ExtendPageId) {
        // Url and LinkUrl are separate fields; nothing here falls back from one to the other when
        // either is empty.
        this.mUrl = Url;
        this.mLinkUrl = LinkUrl;
        this.mExtendPageId = ExtendPageId;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getLinkUrl() {
        return mLinkUrl;
    }

    public String getExtendPageId() {
        return mExtendPageId;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ImageElementInfo");
        sb.append("{mUrl=").append(mUrl);
        sb.append(",mLinkUrl=").append(mLinkUrl);
        sb.append(",mExtendPageId=").append(mExtendPageId);
        sb.append("}");
        return sb.toString();
    }
}
