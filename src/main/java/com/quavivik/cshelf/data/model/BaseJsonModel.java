package com.quavivik.cshelf.data.model;

/**
 * A node read from the shelf's JSON: metadata of type A, child nodes of type B in its data.
 */
public class BaseJsonModel<A, B> extends BaseModel<A> {
}
