package master.flame.danmaku.danmaku.model;

import android.graphics.Paint;

/**
 * Stand-in for DanmakuFlameMaster (not served), under the obfuscated names the code uses: the
 * displayer, the size and density of the view the items are drawn on, and the paint that measures
 * and draws them.
 */
public class n {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int width;
    public int height;
    public float density = 1;
    /** Text size factor of the context. */
    public float textScale = 1;

    public int e() {
        return width;
    }

    public float g() {
        return density;
    }

    void measure(d item) {
        paint.setTextSize(item.N * textScale);
        item.R = paint.measureText(String.valueOf(item.E));
        Paint.FontMetrics metrics = paint.getFontMetrics();
        item.S = metrics.descent - metrics.ascent;
    }
}
