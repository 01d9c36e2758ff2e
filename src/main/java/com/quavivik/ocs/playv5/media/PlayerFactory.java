/*
 * Chooses and configures the Player implementation for the current lesson. An item player type of
 * 0 selects MediaPlayerWrapper2, and anything else selects MediaPlayerWrapper. Both are given an
 * isVideo flag that is true for VIDEO or OCS5 media types. It returns null when no lesson info is
 * loaded, and the synchronized static method lets only one thread create a player at a time.
 */
package com.quavivik.ocs.playv5.media;

import android.content.Context;

import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.player.djinni.LessonInfo;
import com.quavivik.ocs.player.djinni.MediaType;
import com.quavivik.ocs.player.entity.OCSItemEntity;

public class PlayerFactory {

	public synchronized static Player createPlayer(Context context, OCSPlayerConfig config) {
		Player player = null;

		if (OCSPlayerModel.getInstance().getLessonInfo() != null) {
			LessonInfo lessonInfo = OCSPlayerModel.getInstance().getLessonInfo();

			if (lessonInfo != null) {
				MediaType mediaType = lessonInfo.getLessonMediaType();
				OCSItemEntity item = OCSPlayerModel.getInstance().getCurrentItem();

				OCSPlayerType playerType = OCSPlayerType.IJK_PLAYER;

				// For example, MediaType.OCS5 gives isVideo true, which becomes the wrappers' loop
				// argument.
				boolean isVideo = mediaType == MediaType.VIDEO || mediaType == MediaType.OCS5;
				// a player type of 0 selects the system MediaPlayer
				if (item.mPlayerType == 0) {
					playerType = OCSPlayerType.MEDIA_PLAYER;
				}

				if (playerType == OCSPlayerType.MEDIA_PLAYER) {
					player = new MediaPlayerWrapper2(context, isVideo);
				} else if (playerType == OCSPlayerType.IJK_PLAYER) {
					player = new MediaPlayerWrapper(context, isVideo);
				}

				player.configure(config);
			}
		}

		return player;
	}
	
}
