/*
 * A map of switch names to values in insertion order, read through isOn.
 */
package com.quavivik.hsibusiness.appconfig;

import java.util.LinkedHashMap;

/**
 * The app config the server sends: its switches by name. A switch it does not name keeps its
 * default.
 */
public class AppConfig extends LinkedHashMap<String, Boolean> {

    /**
     * A missing name or a null value yields defaultValue; for example, an empty config gives true
     * for show_quavivik_element.
     */
    public boolean isOn(String name, boolean defaultValue) {
        Boolean value = get(name);
        return value == null ? defaultValue : value;
    }

    /** The app's own elements (my posts, the mall, gold and mail) are shown. */
    public boolean isShowQuavivikElemnt() {
        return isOn("show_quavivik_element", true);
    }
}
