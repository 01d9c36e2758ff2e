/*
 * Fields are public and set directly; because the class is Serializable, the model can travel as
 * an Intent extra to the share screens.
 */
package com.quavivik.share.model;

import java.io.Serializable;

/**
 * What is shared: a title, description, link and image (a web URL or a local file), optionally a
 * media item, and a tag for the sharer (a page hands in its extra data as JSON text).
 */
public class ShareModel implements Serializable {

    public String shareTitle;
    public String description;
    public String link;
    public String imageUrl;
    public Object mTag;
    public ShareMedia shareMedia;
}
