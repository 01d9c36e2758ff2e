/*
 * Holds what a page asks to share; the title, description, link and image can be changed after
 * parsing, and the platform and extra data can only be read.
 */
package com.quavivik.browser.model;

import com.google.gson.JsonElement;
import com.quavivik.js.BaseJSModelData;

/**
 * What a page asks to share: the platform (QQ, SinaWeibo, QZone, WXFriends, WXCircle; share only),
 * title, description, link, image and extra data (a JSON object, kept as its text).
 */
public class ShareInfo extends BaseJSModelData {

    private String platform;
    private String title;
    private String description;
    private String link;
    private String imageUrl;
    /**
     * Kept as a raw JsonElement, so any JSON shape is accepted and getExtraData turns it into text
     * on demand.
     */
    private JsonElement extraData;

    public String getPlatform() {
        return platform;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Turns the extra data into text: missing data and JSON null give null, a primitive gives its
     * plain value, and an object or array gives its JSON text.
     */
    public String getExtraData() {
        if (extraData == null || extraData.isJsonNull()) {
            return null;
        }
        // For example "abc" comes back as abc without quotes, 5 as 5, and {"a":1} as {"a":1}.
        return extraData.isJsonPrimitive() ? extraData.getAsString() : extraData.toString();
    }
}
