package master.flame.danmaku.danmaku.model.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for DanmakuFlameMaster (not served), under the names the code uses: the settings the
 * view draws with. Each change counts up the flag value {@link #u} that items take when added.
 */
public class DanmakuContext {

    public int u;
    /** Text size factor. */
    public float scaleTextSize = 1;
    /** Factor of the scrolling items' duration. */
    public float scrollSpeedFactor = 1;
    /** Items shown at once, none below 1 meaning no limit. */
    public int maximumVisible;
    /** Kinds whose items are left out rather than drawn over others when there is no free row. */
    public final Map<Integer, Boolean> preventOverlapping = new HashMap<>();
    /** The switches h and f and the text style are not drawn by the stand-in. */
    public DanmakuContext h(boolean value) {
        return changed();
    }

    public DanmakuContext f(boolean value) {
        return changed();
    }

    public DanmakuContext a(int style, float[] values) {
        return changed();
    }

    public DanmakuContext a(float scaleTextSize) {
        this.scaleTextSize = scaleTextSize;
        return changed();
    }

    public DanmakuContext c(float scrollSpeedFactor) {
        this.scrollSpeedFactor = scrollSpeedFactor;
        return changed();
    }

    public DanmakuContext a(int maximumVisible) {
        this.maximumVisible = maximumVisible;
        return changed();
    }

    public DanmakuContext c(Map<Integer, Boolean> preventOverlapping) {
        this.preventOverlapping.clear();
        this.preventOverlapping.putAll(preventOverlapping);
        return changed();
    }

    private DanmakuContext changed() {
        u++;
        return this;
    }
}
