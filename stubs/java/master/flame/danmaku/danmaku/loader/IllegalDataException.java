package master.flame.danmaku.danmaku.loader;

/**
 * Stand-in for DanmakuFlameMaster (not served), under the names the code uses: no data to load.
 */
public class IllegalDataException extends Exception {
    public IllegalDataException(String message) {
        super(message);
    }
}
