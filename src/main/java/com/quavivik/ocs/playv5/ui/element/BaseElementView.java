/*
 * Abstract RelativeLayout base for player elements. It declares the playback queries that
 * subclasses answer and the small listener interfaces they use. setAlpha ties visibility to
 * playback through isPlaying and stopPlayback.
 */
package com.quavivik.ocs.playv5.ui.element;

import android.content.Context;
import android.support.annotation.FloatRange;
import android.widget.RelativeLayout;

public abstract class BaseElementView extends RelativeLayout {

	public BaseElementView(Context context) {
		super(context);
	}

	protected PlaybackListener listener;

	public abstract boolean isPlaying();

	public abstract void pausePlayback();

	public abstract void stopPlayback();

	@Override
	public void setAlpha(@FloatRange(from = 0, to = 1.0) float alpha) {
		super.setAlpha(alpha);
		// a fully transparent element must not keep playing
		if (alpha == 0 && isPlaying()) {
			stopPlayback();
		}
	}

	public interface PlayRequestListener {

		void onPlayRequest();
	}

	/**
	 * Notified by AudioElementView on play, on pause, and on completion through onStop.
	 */
	public interface PlaybackListener {

		void onPlay();

		void onStop();

		void onPause();
	}

	public interface ReadyListener {

		void onReady();
	}

	public interface ResetListener {

		void onReset();
	}
}
