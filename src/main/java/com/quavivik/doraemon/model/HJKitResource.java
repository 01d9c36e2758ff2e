/*
 * Names a managed resource and derives lower-case forms of that name for its folder and its
 * preference keys. Only the version can change after construction, and it is null until set.
 */
package com.quavivik.doraemon.model;

import com.quavivik.doraemon.logic.HJKitResourceType;

import java.util.Locale;

/**
 * A resource the SDK manages: its original name (e.g. "study.json"), type and current version.
 * Its files live under a folder named by the lower-case name without extension.
 */
public class HJKitResource {

    private final String originalName;
    private final HJKitResourceType type;
    private String version;

    public HJKitResource(String originalName, HJKitResourceType type) {
        this.originalName = originalName;
        this.type = type;
    }

    public String getOriginalName() {
        return originalName;
    }

    public HJKitResourceType getHJKitResourceType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Locale.US keeps the result the same on every device, whatever its language setting.
     */
    public String getLowerCaseName() {
        return originalName.toLowerCase(Locale.US);
    }

    /** "study.json" -> "study". */
    public String getFolderName() {
        String name = getLowerCaseName();
        // dot > 0 keeps a name whose only dot is its first character whole (".hidden" stays
        // ".hidden"), and only the last extension is dropped ("a.b.json" gives "a.b").
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
