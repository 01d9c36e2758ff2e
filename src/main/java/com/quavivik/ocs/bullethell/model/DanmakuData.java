/*
 * Mutable holder of one danmaku's text, source and timing values, with defaults mode 1, layer -1,
 * text size 18.
 */
package com.quavivik.ocs.bullethell.model;

public class DanmakuData {
    public int alignment = 0;
    public int mode = 1;
    public int layer = -1;
    public int textSize = 18;
    public int type;
    public String source;
    public String text;
    public long startTime;
    public long endTime;
    public long lifetime;
    public long delay;
    public long frame;
}
