package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK (not served): one message of several parts, under the obfuscated
 * names the code uses: a the text, b the image, c the media (a web page).
 */
public class b {

    public TextObject a;
    public ImageObject b;
    public BaseMediaObject c;
}
