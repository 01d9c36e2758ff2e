/*
 * ModelParser reads a list component's metadata into this Metadata, which adds nothing to
 * BaseActionMetadata.
 */
package com.quavivik.cshelf.data.model;

/**
 * A list: its body's items as image rows, in the list's text colour.
 */
public class FrameListModel extends BaseJsonModel<FrameListModel.Metadata, BaseJsonModel<?, ?>> {

    public static class Metadata extends BaseActionMetadata {
    }
}
