package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import master.flame.danmaku.danmaku.model.d;
import master.flame.danmaku.danmaku.model.m;

/**
 * Stand-in for DanmakuFlameMaster (not served), under the obfuscated names the code uses: a list
 * of items.
 */
public class e implements m {

    private final List<d> items = new ArrayList<>();

    /** The lock of the list. */
    public Object g() {
        return items;
    }

    /**
     * Always true; duplicates stay, unlike DanmakuFlameMaster's sorted list.
     */
    public boolean a(d item) {
        synchronized (items) {
            return items.add(item);
        }
    }

    @Override
    public Iterator<d> iterator() {
        return items.iterator();
    }
}
