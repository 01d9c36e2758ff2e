package master.flame.danmaku.danmaku.model;

/**
 * Stand-in for DanmakuFlameMaster (not served), under the obfuscated names the code uses: the
 * items a parser gives.
 */
public interface m extends Iterable<d> {
}
