/*
 * Extends the library context so that a(float) also passes the same float to a BulletFactory built
 * once per context instance.
 */
package com.quavivik.ocs.bullethell.model;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;

public class BulletContext extends DanmakuContext {

    public final BulletFactory factory = BulletFactory.create();

    public static BulletContext create() {
        return new BulletContext();
    }

    @Override
    public DanmakuContext a(float scaleTextSize) {
        super.a(scaleTextSize);
        factory.a(scaleTextSize);
        return this;
    }
}
