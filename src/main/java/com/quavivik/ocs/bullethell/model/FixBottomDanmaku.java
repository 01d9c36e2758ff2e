/*
 * Places exactly like FixTopDanmaku; only b() differs, returning 4, the type BulletFactory maps
 * here.
 */
package com.quavivik.ocs.bullethell.model;

public class FixBottomDanmaku extends FixTopDanmaku {
    /**
     * 构造方法
     *
     * @param timer Timer
     */
    public FixBottomDanmaku(master.flame.danmaku.danmaku.model.g timer) {
        super(timer);
    }

    @Override
    public int b() {
        return 4;
    }
}
