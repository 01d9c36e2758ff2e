package com.quavivik.ocs.player.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A Handler whose listener is weakly held, so queued messages do not keep the listener reachable.
 * Messages arriving after the listener is collected are dropped.
 */
public class WeakHandler extends Handler {
	  /**
     * An interface definition for a callback to be invoked when a message is sent to a specific
     * {@link Handler}.
     */
	public interface MessageListener {
		/**
         * Callback method to be invoked when a message is sent to the {@link Handler} that the
         * given listener is attached to.
         *
         * @param msg
         * 		The {@link Message} that has been sent to the {@link Handler}.
         */
		void onHandleMessage(Message msg);
	}

	WeakReference<MessageListener> listenerRef = null;

	public WeakHandler(MessageListener callBack) {
		// Only a weak reference is kept, so the listener may be collected while messages are pending.
		listenerRef = new WeakReference<MessageListener>(callBack);
	}

	@Override
    public void handleMessage(Message msg) {
		// The reference is read once so the null check and the call see the same object.
		MessageListener listener = this.listenerRef.get();
        if (listener != null) {
            listener.onHandleMessage(msg);
        }
	}
}
