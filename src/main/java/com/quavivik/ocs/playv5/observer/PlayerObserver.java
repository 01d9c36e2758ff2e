package com.quavivik.ocs.playv5.observer;

import com.quavivik.ocs.playv5.listener.MediaListener;
import com.quavivik.ocs.playv5.media.Player;

/**
 * Adds page, time, duration, play-start and stop callbacks to those of MediaListener.
 */
public interface PlayerObserver extends MediaListener {

	void onPageChanged(int page, int pageCount);

	void onTimeChanged(long progress);

	/**
	 * PlayerDispatcher passes the page number as the first argument.
	 */
	void onPageProgress(int pageCount, int progress);

	void onDurationChanged(long duration);

	void onMediaStopped();

	void onMediaStarted(Player player);

}
