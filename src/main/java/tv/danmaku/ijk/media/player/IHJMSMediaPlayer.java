package tv.danmaku.ijk.media.player;

/**
 * The multi-URL player: an IMediaPlayer over a list of HJMSUrlItem segments.
 */
public interface IHJMSMediaPlayer extends IMediaPlayer {
}
