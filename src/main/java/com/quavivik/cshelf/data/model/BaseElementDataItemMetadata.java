/*
 * Gson fills these fields from the same-named keys of an element's metadata, as ModelParser reads
 * it.
 */
package com.quavivik.cshelf.data.model;

/**
 * An element's metadata: its texts, its image and the image's height to width ratio.
 */
public class BaseElementDataItemMetadata extends BaseActionMetadata {

    String title;
    String subtitle;
    String imageUrl;
    /**
     * Stays 0 when the JSON has no imageScale.
     */
    float imageScale;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public float getImageScale() {
        return imageScale;
    }
}
