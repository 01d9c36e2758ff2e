/*
 * ItemObserver whose methods all do nothing, so a subclass can override just the callbacks it
 * needs.
 */
package com.quavivik.ocs.playv5.observer;

import com.quavivik.ocs.player.entity.OCSItemEntity;

public class NoOpItemObserver implements ItemObserver{
	@Override
	public void onItemProgress(OCSItemEntity entity, int progress, int step, int itemRepeat) {}

	@Override
	public void onItemStart(OCSItemEntity entity) {}

	@Override
	public void onItemEnd(OCSItemEntity entity) {}

	@Override
	public void onIndexChanged(int index) {}

}
