package master.flame.danmaku.danmaku.loader;

import java.io.InputStream;

/**
 * Stand-in for DanmakuFlameMaster (not served), under the names the code uses: loads a stream into
 * a data source.
 */
public interface ILoader {
    void load(InputStream stream) throws IllegalDataException;

    master.flame.danmaku.danmaku.a.a.a getDataSource();
}
