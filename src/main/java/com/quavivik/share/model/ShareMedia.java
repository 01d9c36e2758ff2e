/*
 * Subclasses mark the kind of media, and url holds its location.
 */
package com.quavivik.share.model;

import java.io.Serializable;

/**
 * A media item shared in place of a plain page: where it is.
 */
public class ShareMedia implements Serializable {

    public String url;
}
