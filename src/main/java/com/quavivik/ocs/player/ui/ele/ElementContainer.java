package com.quavivik.ocs.player.ui.ele;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Base for elements that own playback. Subclasses must implement pause.
 */
public abstract class ElementContainer extends RelativeLayout {
    protected StateListener listener;

    public ElementContainer(Context context) {
        super(context);
    }

    /**
     * Stops playback and updates the subclass's own controls.
     */
    public abstract void pause();

    /**
     * <p>
     * 播放状态监听器
     * </p>
     */
    public interface StateListener {
        void onStart();
        void onPause();
        void onComplete();

        /** The element's media is ready; listeners that wait for it override this. */
        default void notifyReady() {
        }
    }

    /**
     * 播放完成回调接口
     */
    public interface ActionListener {
        void onReady();
    }
}
