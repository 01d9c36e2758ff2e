package master.flame.danmaku.danmaku.a.a;

import java.io.InputStream;

/**
 * Stand-in for DanmakuFlameMaster (not served), under the obfuscated names the code uses: the data
 * source a loader fills, a stream.
 */
public class a {

    private final InputStream stream;

    public a(InputStream stream) {
        this.stream = stream;
    }

    public InputStream c() {
        return stream;
    }
}
