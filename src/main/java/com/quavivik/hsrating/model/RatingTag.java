/*
 * A serializable tag identified only by its id, with a getter and no setter.
 */
package com.quavivik.hsrating.model;

import java.io.Serializable;

/**
 * A tag a rating may carry (e.g. "内容有趣").
 */
public class RatingTag implements Serializable {

    private String id;

    public String getId() {
        return id;
    }
}
