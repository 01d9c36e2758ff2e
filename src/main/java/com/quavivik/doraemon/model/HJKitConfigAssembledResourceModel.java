/*
 * A plain holder, filled in by whoever assembles a config resource.
 */
package com.quavivik.doraemon.model;

import org.json.JSONObject;

/**
 * A config resource: its whole text, and the object under its "config" key.
 */
public class HJKitConfigAssembledResourceModel extends BaseAssembledResourceModel {

    /**
     * content and config are set separately; nothing here derives one from the other, and both
     * stay null until set.
     */
    private String content;
    private JSONObject config;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public JSONObject getConfig() {
        return config;
    }

    public void setConfig(JSONObject config) {
        this.config = config;
    }
}
