/*
 * Barrage surface view that implements the controller on top of DanmakuSurfaceView. loadBarrages
 * fetches text through BulletHellRepository and turns it into an XmlDanmakuParser with the library
 * loader. It then hands that parser and the shared BulletContext to the base class; on failure an
 * empty parser is handed over instead. addBarrage builds live items from the factory in the same
 * context and scales their text size with the loaded parser, so it needs a finished load. The
 * remaining overrides log and delegate to the base class, and the named wrappers call the
 * one-letter methods.
 */
package com.quavivik.ocs.bullethell;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.AttributeSet;

import com.quavivik.common.util.Logger;
import com.quavivik.ocs.bullethell.constants.BulletHellSort;
import com.quavivik.ocs.bullethell.http.HttpCallback;
import com.quavivik.ocs.bullethell.http.HttpResponse;
import com.quavivik.ocs.bullethell.model.BulletContext;
import com.quavivik.ocs.bullethell.model.DanmakuData;
import com.quavivik.ocs.bullethell.parser.XmlDanmakuParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.model.android.e;
import master.flame.danmaku.danmaku.model.d;
import master.flame.danmaku.danmaku.model.f;
import master.flame.danmaku.danmaku.model.m;
import master.flame.danmaku.ui.widget.DanmakuSurfaceView;

/**
 * 弹幕view
 */
public class LMSBulletHellView extends DanmakuSurfaceView implements BulletHellController {
    private XmlDanmakuParser parser;
    /**
     * Built once in initView. The same object goes to the base class on every load and to the
     * factory on every addBarrage, so setters that change it reach both.
     */
    private BulletContext config;
    /**
     * Read only when a parser is created, so it must be set before loadBarrages to take effect.
     */
    private long baseTime;

    private BulletHellSort sort;

    private float speed = 1.0f;

    public LMSBulletHellView(Context context) {
        this(context, null);
    }

    public LMSBulletHellView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LMSBulletHellView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        config = BulletContext.create();
        config.h(false).f(true).a(1, new float[]{2, 1, 1, 255}).a(1.5f).a(20);
        a(true);
        // Keeping the surface on top with a translucent format lets its transparent pixels show
        // what lies behind it.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    public void setCredentials(String userSign,String tenantId,long barrageId){
        // Credentials live in the repository's static fields, so every view shares them and the
        // next fetch or send uses them.
        BulletHellRepository.configure(userSign,tenantId,barrageId);
    }

    public void applyDefaultFilter() {
        HashMap<Integer, Boolean> typeMap = new HashMap<>();
        typeMap.put(1, true);
        typeMap.put(5, true);
        config.c(typeMap);
    }

    public void setBaseTime(long time) {
        this.baseTime = time;
    }

    /**
     * 设置缩放比例
     *
     * @param scale
     */
    public void setScale(float scale) {
        config.a(scale);
    }

    /**
     * 设置显示数量
     *
     * @param limit
     */
    public void setDanmakuLimit(int limit) {
        config.a(limit);
    }

    @Override
    public void a(final master.flame.danmaku.a.c.a callback) {
        // Wraps the caller's callback so that a null callback is allowed and preparation is
        // logged. On b(), this view pauses before the caller is told.
        super.a(new master.flame.danmaku.a.c.a() {
            @Override
            public void a() {
                Logger.debug("BulletHell prepared");
                if (callback != null) {
                    callback.a();
                }
            }

            @Override
            public void a(f danmaku) {
                if (callback != null) {
                    callback.a(danmaku);
                }
            }

            @Override
            public void a(d danmaku) {
                if (callback != null) {
                    callback.a(danmaku);
                }
            }

            @Override
            public void b() {
                LMSBulletHellView.this.d();
                if (callback != null) {
                    callback.b();
                }
            }
        });
    }


    @Override
    @Deprecated
    public void setSpeed(float speedTimes) {
        this.speed = speedTimes;
    }

    public void setSort(BulletHellSort sort) {
        this.sort = sort;
    }

    /**
     * 异步加载弹幕
     */
    @Override
    public void loadBarrages() {
        loadBarrages(null);
    }

    /**
     * 加载弹幕
     *
     * @param callback
     */
    public void loadBarrages(final HttpCallback<String> callback) {
        BulletHellRepository.fetchBarrages(sort, new HttpCallback<String>() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                super.onSuccess(response);
                // Any exception here, including a null body or one thrown by the caller's
                // onSuccess, goes to this callback's onError with code -2. That installs an empty
                // parser and reports -2 to the caller.
                try {
                    String barrages = response.data;
                    parser = parseBarrages(new ByteArrayInputStream(barrages.getBytes("UTF-8")));
                    LMSBulletHellView.this.a(parser, config);
                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onError(-2, "failed to parse barrage data");
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                super.onError(errorCode, errorMessage);
                Logger.error(errorMessage);
                // Installs a parser with an empty result, so parser is set even when nothing could
                // be loaded.
                parser = parseBarrages(null);
                LMSBulletHellView.this.a(parser, config);
                if (callback != null) {
                    callback.onError(errorCode, errorMessage);
                }
            }
        });
    }

    @Override
    public void addBarrage(DanmakuData added) {
        // Needs parser set by a finished load, because the text size below reads parser.c().g(),
        // and parser stays null until then.
        d danmaku = config.factory.a(1, config);
        long time = p();
        // A zero start or end time is replaced with p()'s value, and the new value is written back
        // into the caller's DanmakuData.
        if (added.startTime == 0) {
            added.startTime = time;
        }
        if (added.endTime == 0) {
            added.endTime = time;
        }

        // The item's time is the start time plus 500, so a start time of 12000 gives 12500.
        danmaku.d(added.startTime + 500);
        danmaku.E = added.source;
        danmaku.I = Color.parseColor("#f1e83e");
        danmaku.N = added.textSize * parser.c().g();
        danmaku.Q = 1;
        danmaku.aa = true;
        // Layer values at or below -16777216 choose white; all others choose black.
        danmaku.L = added.layer <= -16777216 ? Color.WHITE : Color.BLACK;
        a(danmaku);
        Logger.debug("BulletHell append:"+danmaku.s());
    }

    public void setSpeedScale(float speed) {
        config.c(speed);
    }

    @Override
    public void addBarrages(List<DanmakuData> barrages) {
        // Adds the items in list order through addBarrage, so each gets the same defaults and
        // needs the same finished load.
        for (int i = 0; i < barrages.size(); i++) {
            addBarrage(barrages.get(i));
        }
    }

    /**
     * 设置透明度
     *
     * @param alpha 0 - 255
     */
    @Override
    public void setAlpha(int alpha) {
        // Divides as floats and passes the result to the float overload; the int is documented as
        // 0 to 255.
        setAlpha(alpha / (float) master.flame.danmaku.danmaku.model.c.a);
    }

    private XmlDanmakuParser parseBarrages(InputStream stream) {
        XmlDanmakuParser javaParser;
        // A null stream yields a parser whose parse, and b() through it, return a new empty e,
        // with no loader involved.
        if (stream == null) {
            javaParser = new XmlDanmakuParser(baseTime) {
                @Override
                public m b() {
                    return parse();
                }

                @Override
                public e parse() {
                    return new e();
                }
            };

            return javaParser;
        }

        ILoader loader = master.flame.danmaku.danmaku.loader.a.c.a(master.flame.danmaku.danmaku.loader.a.c.a);
        // Malformed data only prints a stack trace; the parser is still built from whatever data
        // source the loader holds.
        try {
            loader.load(stream);
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }
        javaParser = new XmlDanmakuParser(baseTime);
        javaParser.a(loader.getDataSource());
        return javaParser;
    }

    /**
     * 开始播放弹幕
     */
    @Override
    public void a() {
        super.a();
        Logger.debug("BulletHell start");
    }

    /**
     * 暂停播放
     */
    @Override
    public void d() {
        super.d();
        Logger.debug("BulletHell pause");
    }

    /**
     * seek到指定时间
     *
     * @param time
     */
    @Override
    public void a(Long time) {
        seekTo(time, true);
    }

    /**
     * seek到指定时间
     *
     * @param time
     * @param resume true:播放; false:暂停
     */
    public void seekTo(Long time, boolean resume) {
        super.a(time);
        Logger.debug("BulletHell seekTo:" + time);
        // The pause is posted to the view's message queue, so it runs after this call and the seek
        // have returned rather than inside them.
        if (!resume) {
            post(new Runnable() {
                @Override
                public void run() {
                    LMSBulletHellView.this.d();
                }
            });
        }
    }

    /**
     * 停止播放
     */
    @Override
    public void j() {
        super.j();
        Logger.debug("BulletHell stop");
    }

    public void setDrawCallback(master.flame.danmaku.a.c.a callback) {
        a(callback);
    }

    public void loadBarrage() {
        loadBarrages();
    }

    public void showBarrage() {
        b();
    }

    public void hideBarrage() {
        c();
    }

    public void pauseBarrage() {
        d();
    }

    public void resumeBarrage() {
        f();
    }

    /**
     * 清除屏幕上的弹幕
     */
    public void clearBarrage() {
        e();
    }

    /**
     * 回到开头并暂停
     */
    public void resetBarrage() {
        // Seeks to zero with playback resuming, then pauses at once.
        a(0L);
        d();
    }

    /**
     * 释放当前正在播放的弹幕,清空资源
     */
    @Override
    public void h() {
        super.h();
        Logger.debug("BulletHell release");
    }

    /**
     * 暂停后,继续播放弹幕
     */
    @Override
    public void f() {
        super.f();
        Logger.debug("BulletHell resume");
    }
}
