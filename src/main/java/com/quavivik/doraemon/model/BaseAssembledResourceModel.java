package com.quavivik.doraemon.model;

/**
 * A resource assembled for use; each resource type has its own kind.
 */
public class BaseAssembledResourceModel {
}
