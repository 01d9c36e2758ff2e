/*
 * Plain holder for one audio's fields. The player chooses between file and URL with isLocal, and
 * the player and bound views match items with isSameAudio rather than by reference. The scheme and
 * selected flag have setters but no getters here.
 */
package com.quavivik.hjaudioplayer.service;

import android.text.TextUtils;

import java.io.File;

/**
 * One playable audio: a URL and, once downloaded, a local file. The vendor type says what the
 * extra JSON holds (1 news subtask, 2 and 3 listening subtasks); getType/getDataType, getData and
 * getNetUri are the other names callers use for the vendor type, the extra JSON and the URL.
 */
public class AudioItemModel {

    private String title;
    private String audioUrl;
    private String localPath;
    private String scheme;
    private String extraJson;
    private int vendorType;
    /**
     * Stored as given; the player takes the playing length from MediaPlayer instead.
     */
    private int duration;
    private boolean selected;

    /**
     * Returns the title set by setTitle; the notification uses it as its heading.
     */
    public String getName() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getUrl() {
        return audioUrl;
    }

    public String getNetUri() {
        return audioUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * True when the local path names a file that holds data, so it is played instead of the URL.
     */
    public boolean isLocal() {
        // Reads the file size on each call. A missing or empty file gives length 0 and so false,
        // e.g. a download that has not yet written data.
        return !TextUtils.isEmpty(localPath) && new File(localPath).length() > 0;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getVendorType() {
        return vendorType;
    }

    public void setVendorType(int vendorType) {
        this.vendorType = vendorType;
    }

    public int getType() {
        return vendorType;
    }

    public int getDataType() {
        return vendorType;
    }

    public String getExtraJson() {
        return extraJson;
    }

    public void setExtraJson(String extraJson) {
        this.extraJson = extraJson;
    }

    public String getData() {
        return extraJson;
    }

    /**
     * Two items are the same audio when their URLs match, or their local paths when neither has a
     * URL.
     */
    public boolean isSameAudio(AudioItemModel other) {
        if (other == null) {
            return false;
        }
        // Local paths are compared only when both URLs are empty. If one item has a URL and the
        // other does not, they differ even with the same path. Two items with no URL and no path
        // count as the same.
        if (TextUtils.isEmpty(audioUrl) && TextUtils.isEmpty(other.audioUrl)) {
            return TextUtils.equals(localPath, other.localPath);
        }
        return TextUtils.equals(audioUrl, other.audioUrl);
    }
}
