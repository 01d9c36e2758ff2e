package master.flame.danmaku.danmaku.loader.a;

import java.io.InputStream;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;

/**
 * Stand-in for DanmakuFlameMaster (not served), under the obfuscated names the code uses: the
 * loader factory. Its one loader keeps the stream as the data source for the parser.
 */
public class c {

    /** The tag of the XML records' loader. */
    public static final String a = "bili";

    public static ILoader a(String tag) {
        // Only "bili" gets a loader here, while DanmakuFlameMaster's factory also makes one for
        // "acfun".
        if (!a.equals(tag)) {
            return null;
        }
        return new ILoader() {
            private master.flame.danmaku.danmaku.a.a.a source;

            @Override
            public void load(InputStream stream) throws IllegalDataException {
                if (stream == null) {
                    throw new IllegalDataException("no stream");
                }
                source = new master.flame.danmaku.danmaku.a.a.a(stream);
            }

            @Override
            public master.flame.danmaku.danmaku.a.a.a getDataSource() {
                return source;
            }
        };
    }
}
