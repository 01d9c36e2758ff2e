/*
 * Gson fills these package-private fields by name from the JSON keys "textColor" and
 * "actionValue"; ModelParser does the reading.
 */
package com.quavivik.cshelf.data.model;

import java.io.Serializable;

/**
 * The metadata every node may carry: its text colour ("#RRGGBB") and the action a tap opens (an
 * app URI or a web URL).
 */
public class BaseActionMetadata implements Serializable {

    String textColor;
    String actionValue;

    public String getTextColor() {
        return textColor;
    }

    public String getActionValue() {
        return actionValue;
    }
}
