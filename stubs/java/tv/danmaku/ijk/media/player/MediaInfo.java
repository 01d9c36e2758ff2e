/*
 * Stand-in for ijkplayer's MediaInfo (ijkplayer is not served): the type only, since the system
 * player behind the IjkMediaPlayer stand-in gives no codec details.
 */
package tv.danmaku.ijk.media.player;

/**
 * ijkplayer's MediaInfo carries the player name, the audio and video decoder names and the media
 * metadata; this stub has none of those fields.
 */
public class MediaInfo {
}
