/*
 * Gives the scroll, fixed and special danmaku classes here a DanmakuData slot, null until setData.
 */
package com.quavivik.ocs.bullethell.model;

import master.flame.danmaku.danmaku.model.d;

public abstract class ExtendedDanmaku extends d {

    private DanmakuData mData;

    public DanmakuData getData() {
        return mData;
    }

    public void setData(DanmakuData data) {
        this.mData = data;
    }
}
