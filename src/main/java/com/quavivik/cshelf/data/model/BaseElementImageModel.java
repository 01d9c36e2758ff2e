package com.quavivik.cshelf.data.model;

/**
 * An item of a body element: a picture with its texts and action.
 */
public class BaseElementImageModel<M> extends BaseJsonModel<M, Object> {
}
