package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK (not served), under the obfuscated field names the code uses: h the
 * action URL, j the identity, k the title, l the description, m the thumbnail.
 */
public class BaseMediaObject {

    public String h;
    public String j;
    public String k;
    public String l;
    public byte[] m;
}
