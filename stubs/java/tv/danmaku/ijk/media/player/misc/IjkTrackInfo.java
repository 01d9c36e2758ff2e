/*
 * Stand-in for ijkplayer's IjkTrackInfo (ijkplayer is not served): the type only.
 */
package tv.danmaku.ijk.media.player.misc;

/**
 * ijkplayer's IjkTrackInfo carries a track's type, language and format and has getters for them;
 * this stub has no members.
 */
public class IjkTrackInfo {
}
