package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK (not served): a web page; o is its default text.
 */
public class WebpageObject extends BaseMediaObject {

    public String o;
}
