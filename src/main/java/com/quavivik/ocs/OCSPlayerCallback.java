/*
 * Base listener for player events on an OCSItemEntity, in which every method body is an empty
 * no-op (onRefreshUserSign returns null), so callers override only the events they need. It is
 * Serializable because OCSPlayerManager puts it into the launching Intent as an extra, so any
 * fields a subclass adds must be serializable too.
 */
package com.quavivik.ocs;

import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.core.OCSPlayerErrors;

import java.io.Serializable;

public class OCSPlayerCallback implements Serializable {

	/**
	 * OCSPlayerManager calls this overload with an empty message when a lesson cannot start,
	 * passing the nonzero check result, such as ERROR_NO_INDEX (-2) or a code from TrunkFileUtils.
	 */
	public void onError(OCSItemEntity ocsItem, int errorCode, String errorMsg) {
	}

	public void onError(OCSItemEntity ocsItem, OCSPlayerErrors errorCode) {
	}

	@Deprecated
	public void onSubmitSummaryPage(OCSItemEntity ocsItem, int currentPage,
									int totalPages, int currentQuestion) {

	}

	public void onCompleteLearning(OCSItemEntity ocsItem) {

	}

	public void onInitialized(OCSItemEntity ocsItem) {

	}

	public void onConnecting(OCSItemEntity ocsItem) {

	}

	public void onBufferingUpdate(OCSItemEntity ocsItem, int percent) {

	}

	public void onOpen(OCSItemEntity ocsItem) {

	}

	public void onPlay(OCSItemEntity ocsItem, int time) {

	}

	public void onPause(OCSItemEntity ocsItem, int position, int duration) {

	}

	public void onSeek(OCSItemEntity ocsItem, int sPosition, int position,
					   int duration) {

	}

	public void onProgressChanged(OCSItemEntity ocsItem, int position,
								  int duration) {

	}

	public void onClose(OCSItemEntity ocsItem, int position, int duration) {

	}

	public void onComplete(OCSItemEntity ocsItem, int duration) {

	}

	/**
	 * Returns null unless a subclass overrides it.
	 */
	public String onRefreshUserSign(OCSItemEntity ocsItem) {
		return null;
	}

}
