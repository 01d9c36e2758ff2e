/*
 * Callbacks that ItemDispatcher sends for an item's start, end, progress and index change.
 */
package com.quavivik.ocs.playv5.observer;

import com.quavivik.ocs.player.entity.OCSItemEntity;

public interface ItemObserver {
    void onItemStart(OCSItemEntity entity);

    void onItemEnd(OCSItemEntity entity);

    void onItemProgress(OCSItemEntity entity, int progress, int step, int itemRepeat);

    void onIndexChanged(int index);
}
