/*
 * A plain serializable holder of three public strings with no behaviour; content holds encrypted
 * or plain text depending on whether decryption has run.
 */
package com.quavivik.ocs.decrypt.model;

import java.io.Serializable;

/**
 * One playlist of a courseware: its resource, its URL (relative to the file host, or absolute) and
 * its content, encrypted until CoursewareDecrypt decrypts it.
 */
public class M3u8Model implements Serializable {
    public String resourceId;
    public String url;
    public String content;
}
