/*
 * Tracks the playable elements of one page and pauses them. register pauses every other registered
 * element, then adds the new one once, and resetAll pauses them all. The class never adds to
 * audioViews itself; callers fill it through the list that getAudioViews returns.
 */
package com.quavivik.ocs.player.element;

import com.quavivik.ocs.player.ui.ele.EleAudioView;
import com.quavivik.ocs.player.ui.ele.ElementContainer;

import java.util.ArrayList;
import java.util.List;

public class ElementGroup {

    private List<ElementContainer> elements = new ArrayList<ElementContainer>();

    /** 题目里的音频 */
    private List<EleAudioView> audioViews = new ArrayList<EleAudioView>();

    public List<ElementContainer> getElements() {
        return elements;
    }

    public List<EleAudioView> getAudioViews() {
        return audioViews;
    }

    /**
     * The element that starts playing: every other one is paused, and it joins the group.
     */
    public void register(ElementContainer element) {
        pauseOthers(element);
        // contains uses equals, so registering the same element twice adds it once.
        if (!elements.contains(element)) {
            elements.add(element);
        }
    }

    public void pauseOthers(ElementContainer selfGif) {
        for (ElementContainer gif : elements) {
            // Skips the element by identity, so an equal but different instance is still paused.
            if (gif != selfGif)
                gif.pause();
        }
    }

    /**
     * 暂停所有元素的播放
     */
    public void resetAll() {
        for (ElementContainer element : elements) {
            element.pause();
        }
    }

}
