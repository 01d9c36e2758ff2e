package com.quavivik.cshelf.data.model;

/**
 * A component's header element: its title, subtitle and the action of its "more" link.
 */
public class ElementHeaderModel extends BaseJsonModel<BaseElementDataItemMetadata, Object> {
}
