/*
 * An immutable value holder: the constructor stores the segment's values as given, with no check
 * on their range, and each getter returns one of them.
 */
package tv.danmaku.ijk.media.player;

import java.nio.ByteBuffer;

/**
 * One segment of a multi-URL stream: its key URL ("url=...????prefix=...????playmode=...????"),
 * its start and end in the whole stream (ms), the playlist buffer and the play mode (0: the URL,
 * 1: the buffer).
 */
public class HJMSUrlItem {
    private final String url;
    private final int starttime;
    private final int endtime;
    /**
     * The ByteBuffer is kept and returned without copying, so its position and content are shared
     * with every other holder.
     */
    private final ByteBuffer buffer;
    private final int playmode;

    public HJMSUrlItem(String url, int starttime, int endtime, ByteBuffer buffer, int playmode) {
        this.url = url;
        this.starttime = starttime;
        this.endtime = endtime;
        this.buffer = buffer;
        this.playmode = playmode;
    }

    public String getUrlItemUrl() {
        return url;
    }

    public int getUrlItemStarttime() {
        return starttime;
    }

    public int getUrlItemEndtime() {
        return endtime;
    }

    public ByteBuffer getUrlItemBuffer() {
        return buffer;
    }

    public int getUrlItemPlaymode() {
        return playmode;
    }
}
