/*
 * Holds the fields that ModelParser sets directly, from the same package. data is the list of
 * parsed child nodes or null, never the raw JSON.
 */
package com.quavivik.cshelf.data.model;

import com.quavivik.cshelf.CShelfTypes;

import java.io.Serializable;
import java.util.List;

/**
 * One node of a shelf: a component (frame) or one of its elements. The template names its kind,
 * metadata holds its look and action, data its child nodes (a component's header and body
 * elements, a body's items). ModelParser fills the fields.
 */
public class BaseModel<T> implements Serializable {

    String id;
    String template;
    Object data;
    T metadata;

    public String getId() {
        return id;
    }

    public String getTemplate() {
        return template;
    }

    public Object getData() {
        return data;
    }

    public T getMetadata() {
        return metadata;
    }

    /** The first child with the header template, or null when there is none or it is no header model. */
    public ElementHeaderModel findElementHeader() {
        // Data that is null or not a List has no children, so the result is null.
        if (data instanceof List) {
            for (Object child : (List<?>) data) {
                // The template constant is declared in Kotlin, so Java reads it through the
                // companion's getter.
                if (child instanceof BaseModel && CShelfTypes.Template.Companion.getTEMPLATE_ELEMENT_HEADER().equals(((BaseModel<?>) child).template)) {
                    // Stops at the first child with the header template, even when that child is
                    // another model type.
                    return child instanceof ElementHeaderModel ? (ElementHeaderModel) child : null;
                }
            }
        }
        return null;
    }
}
