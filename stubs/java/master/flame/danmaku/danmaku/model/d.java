package master.flame.danmaku.danmaku.model;

/**
 * Stand-in for DanmakuFlameMaster (not served), under the obfuscated names the code uses: one
 * barrage item. It keeps its text and look, its time and duration, the timer it follows, and
 * whether it is measured and shown; each kind lays itself out.
 */
public abstract class d {
    /** Text. */
    public String E;
    /** Text colour. */
    public int I;
    /** Rotation about z and about y. */
    public float J;
    public float K;
    /** Text shadow colour. */
    public int L;
    /** Text size. */
    public float N;
    /** Priority. */
    public int Q;
    /** Measured width and height. */
    public float R;
    public float S;
    /** How long it stays. */
    public g T;
    /** Index in its document. */
    public int U;
    /** Sent live. */
    public boolean aa;
    /** The timer it follows. */
    public f af;
    /** Alpha, 0 to {@link c#a}. */
    public int ag = c.a;
    /** The context's flag values when it was added. */
    public int aj;

    private long time;
    private boolean shown;
    private boolean measured;

    /** Lays it out at the timer's time; x and y are where the view has room for it. */
    public abstract void a(n displayer, float x, float y);

    /** Its rectangle (left, top, right, bottom) at the given time, or null before it is measured. */
    public abstract float[] a(n displayer, long time);

    /** Its kind: 1 scrolls right to left, 4 bottom, 5 top, 6 left to right, 7 special. */
    public abstract int b();

    public abstract float c();

    public abstract float d();

    public abstract float e();

    public abstract float f();

    /** Measures the text with the displayer's paint. */
    public void a(n displayer, boolean fromWorkerThread) {
        // Width is the paint's text width and height its ascent-to-descent span, with no padding,
        // stroke or multi-line text added as DanmakuFlameMaster's displayer does.
        displayer.measure(this);
        measured = true;
    }

    public void d(long time) {
        this.time = time;
    }

    public long t() {
        return time;
    }

    public void a(f timer) {
        af = timer;
    }

    public void a(boolean shown) {
        this.shown = shown;
    }

    public boolean k() {
        return shown;
    }

    public boolean h() {
        return measured;
    }

    /** Outside its time on the timer it follows. */
    public boolean m() {
        return af == null || T == null || af.a < time || af.a > time + T.a;
    }

    public String s() {
        return E + "@" + time;
    }
}
