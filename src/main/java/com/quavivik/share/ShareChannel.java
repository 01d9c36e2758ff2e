/*
 * Each constant carries a fixed number that is not its ordinal: CHANNEL_SINA_WEIBO has ordinal 2
 * but value 3, and no constant uses 2.
 */
package com.quavivik.share;

/**
 * Where a share goes; the value is the channel number pages know (see ShareHandler).
 */
public enum ShareChannel {
    CHANNEL_QQ_FRIEND(0),
    CHANNEL_QQ_ZONE(1),
    CHANNEL_SINA_WEIBO(3),
    CHANNEL_WX_FRIEND(4),
    CHANNEL_WX_CIRCLE(5);

    private final int value;

    ShareChannel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
