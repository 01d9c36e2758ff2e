/*
 * Holds one entry of the server's update list as Gson reads it. Keys missing from the JSON leave
 * the strings null and force false. Implementing Serializable lets the whole object go through
 * Java serialization, which works because its fields are strings and a boolean.
 */
package com.quavivik.doraemon.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One update the server offers: the resource's name and new version, where to download it, its
 * MD5 hash, and whether it is forced (then the resource is used online from base_online_url).
 */
public class HJResourceUpdateModel implements Serializable {

    @SerializedName("name")
    private String name;

    @SerializedName("version")
    private String version;

    @SerializedName("force")
    private boolean force;

    @SerializedName("base_online_url")
    private String baseOnlineUrl;

    @SerializedName("download_url")
    private String downloadUrl;

    @SerializedName("hash")
    private String hash;

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public boolean isForce() {
        return force;
    }

    public String getBaseOnlineUrl() {
        return baseOnlineUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getHash() {
        return hash;
    }
}
