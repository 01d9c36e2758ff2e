/*
 * Holds PlaybackListener, the callback element views implement to follow page offset changes and
 * resets.
 */
package com.quavivik.ocs.player.ui.ele;

/**
 * 播放进度回调接口
 */
public class ElementCallbacks {
	
	public interface PlaybackListener {
		
		void onOffsetChanged(int offset);
		
		void onReset();
	}
}
