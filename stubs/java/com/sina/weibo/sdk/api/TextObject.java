package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK (not served): a text; n is the text.
 */
public class TextObject extends BaseMediaObject {

    public String n;
}
