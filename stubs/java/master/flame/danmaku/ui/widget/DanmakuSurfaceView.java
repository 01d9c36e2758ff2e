package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import master.flame.danmaku.danmaku.a.a_2;
import master.flame.danmaku.danmaku.model.d;
import master.flame.danmaku.danmaku.model.f;
import master.flame.danmaku.danmaku.model.m;
import master.flame.danmaku.danmaku.model.n;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;

/**
 * Stand-in for DanmakuFlameMaster's barrage view (not served; a renderer is not rebuilt), under
 * the names the code uses, obfuscated and readable. It keeps the items its parser gives and those
 * added, a timer that runs with the clock while playing, and its state (prepared, paused, shown).
 * Each draw lays out the items whose time has come, each in a free row of the view, within the
 * context's limit, and draws their text.
 */
public class DanmakuSurfaceView extends SurfaceView {

    private static final Comparator<d> BY_TIME = new Comparator<d>() {
        @Override
        public int compare(d one, d other) {
            return Long.compare(one.t(), other.t());
        }
    };

    private final f timer = new f();
    private final n displayer = new n();
    private final List<d> items = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private master.flame.danmaku.a.c.a callback;
    private DanmakuContext context;
    private boolean prepared;
    private boolean paused = true;
    private boolean shown = true;
    private boolean finished;
    /** The timer's value when it last started, and the clock then. */
    private long base;
    private long startedAt;
    /** Items that started up to here were cleared from the screen. */
    private long clearedUpTo = -1;

    public DanmakuSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Draws in onDraw on the UI thread, unlike DanmakuFlameMaster's surface view, which draws
        // on its own thread into the canvas locked from the surface holder.
        setWillNotDraw(false);
    }

    /** Drawing cache: the stand-in draws straight onto the view. */
    public void a(boolean enabled) {
    }

    public void a(master.flame.danmaku.a.c.a callback) {
        this.callback = callback;
    }

    public void setCallback(master.flame.danmaku.a.c.a callback) {
        a(callback);
    }

    /** Prepares: the parser reads its items, the timer starts at 0 and the callback hears it. */
    public void a(a_2 parser, DanmakuContext context) {
        this.context = context;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        displayer.width = getWidth() > 0 ? getWidth() : metrics.widthPixels;
        displayer.height = getHeight() > 0 ? getHeight() : metrics.heightPixels;
        displayer.density = metrics.density;
        parser.k = context;
        parser.e = timer;
        m parsed = parser.a(displayer).b();
        items.clear();
        if (parsed != null) {
            for (d item : parsed) {
                items.add(item);
            }
        }
        Collections.sort(items, BY_TIME);
        prepared = true;
        start(0);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.a();
                }
            }
        });
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isRunning() {
        return isPrepared();
    }

    /** Starts from 0. */
    public void a() {
        start(0);
    }

    /** Seeks and plays. */
    public void a(Long time) {
        start(time);
    }

    public void seekTo(Long time) {
        a(time);
    }

    /** Pauses. */
    public void d() {
        if (!paused) {
            base = p();
            paused = true;
        }
    }

    public void pause() {
        d();
    }

    /** Resumes. */
    public void f() {
        if (paused) {
            startedAt = SystemClock.uptimeMillis();
            paused = false;
            invalidate();
        }
    }

    public void resume() {
        f();
    }

    /** Stops. */
    public void j() {
        d();
        prepared = false;
        invalidate();
    }

    public void stop() {
        j();
    }

    /** Stops and lets the items go. */
    public void h() {
        j();
        items.clear();
    }

    public void release() {
        h();
    }

    /** Shows the items. */
    public void b() {
        shown = true;
        invalidate();
    }

    public void show() {
        b();
    }

    /** Hides the items; the timer goes on. */
    public void c() {
        shown = false;
        invalidate();
    }

    public void hide() {
        c();
    }

    /** Clears the items on screen now; those to come still show. */
    public void e() {
        clearedUpTo = p();
        invalidate();
    }

    /** The timer's time. */
    public long p() {
        return paused ? base : base + SystemClock.uptimeMillis() - startedAt;
    }

    /** Adds one item, on the view's timer. */
    public void a(d item) {
        item.a(timer);
        items.add(item);
        Collections.sort(items, BY_TIME);
        invalidate();
    }

    private void start(long time) {
        base = time;
        startedAt = SystemClock.uptimeMillis();
        paused = false;
        finished = false;
        clearedUpTo = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!prepared) {
            return;
        }
        timer.a = p();
        if (callback != null) {
            callback.a(timer);
        }
        displayer.width = getWidth();
        displayer.height = getHeight();
        displayer.textScale = context.scaleTextSize;
        // Every item takes a row counted from the top and x 0, whatever its kind, unlike
        // DanmakuFlameMaster, whose retainers place each kind apart, bottom items from the bottom
        // up.
        List<float[]> rows = new ArrayList<>();
        long lastEnd = 0;
        for (d item : new ArrayList<>(items)) {
            long end = item.T == null ? item.t() : item.t() + item.T.a;
            lastEnd = Math.max(lastEnd, end);
            boolean full = context.maximumVisible > 0 && rows.size() >= context.maximumVisible;
            if (!shown || full || item.t() <= clearedUpTo || timer.a < item.t() || timer.a > end) {
                item.a(false);
                continue;
            }
            if (!item.h()) {
                item.a(displayer, false);
            }
            boolean wasShown = item.k();
            float top = wasShown ? item.d() : freeRow(rows, item.S);
            if (top < 0) {
                if (Boolean.TRUE.equals(context.preventOverlapping.get(item.b()))) {
                    continue;
                }
                top = 0;
            }
            item.a(displayer, 0, top);
            if (!item.k()) {
                continue;
            }
            rows.add(new float[]{item.d(), item.f()});
            Paint paint = displayer.paint;
            paint.setTextSize(item.N * displayer.textScale);
            paint.setColor(item.I);
            paint.setAlpha(item.ag);
            canvas.drawText(String.valueOf(item.E), item.c(), item.d() - paint.getFontMetrics().ascent, paint);
            if (!wasShown && callback != null) {
                callback.a(item);
            }
        }
        if (!paused && !finished && !items.isEmpty() && timer.a > lastEnd) {
            finished = true;
            if (callback != null) {
                callback.b();
            }
        }
    }

    /** The top of the first row of this height that no drawn item holds, or -1. */
    private float freeRow(List<float[]> rows, float height) {
        List<Float> tops = new ArrayList<>();
        tops.add(0f);
        for (float[] row : rows) {
            tops.add(row[1]);
        }
        Collections.sort(tops);
        for (float top : tops) {
            boolean free = top + height <= displayer.height;
            for (float[] row : rows) {
                free &= top >= row[1] || top + height <= row[0];
            }
            if (free) {
                return top;
            }
        }
        return -1;
    }
}
