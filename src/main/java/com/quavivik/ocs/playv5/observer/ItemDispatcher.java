/*
 * Singleton that forwards item start, end, progress and index events to every registered
 * ItemObserver, in registration order. Start and end look up the current item from OCSPlayerModel
 * at call time, while progress passes on the entity the caller gives.
 */
package com.quavivik.ocs.playv5.observer;

import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.player.entity.OCSItemEntity;

public class ItemDispatcher extends ObserverRegistry<ItemObserver> {
	
	private static ItemDispatcher instance;

	public static ItemDispatcher getInstance() {
		if (instance == null) {
			instance = new ItemDispatcher();
		}
		
		return instance;
	}

	public void notifyItemStart() {
		// Read once before the loop, so every observer receives the same entity.
		OCSItemEntity entity = OCSPlayerModel.getInstance().getCurrentItem();
		for (ItemObserver observer : observers) {
			observer.onItemStart(entity);
		}
	}

	public void notifyItemEnd() {
		OCSItemEntity entity = OCSPlayerModel.getInstance().getCurrentItem();
		for (ItemObserver observer : observers) {
			observer.onItemEnd(entity);
		}
	}

	public void notifyItemProgress(OCSItemEntity entity, int progress, int step, int itemRepeat) {
		for (ItemObserver observer : observers) {
			observer.onItemProgress(entity, progress, step, itemRepeat);
		}
	}

	public void notifyIndexChanged(int index) {
		for (ItemObserver observer : observers) {
			observer.onIndexChanged(index);
		}
	}
}
