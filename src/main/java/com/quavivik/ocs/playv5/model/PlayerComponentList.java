/*
 * Tracks the page's media element views so that one can be played while the rest are paused, and
 * frees them all together. release() resets each audio or video view and then drops the list.
 * After that, additions are ignored and both queries return false.
 */
package com.quavivik.ocs.playv5.model;

import com.quavivik.ocs.playv5.ui.element.AudioElementView;
import com.quavivik.ocs.playv5.ui.element.BaseElementView;
import com.quavivik.ocs.playv5.ui.element.VideoElementView2;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面中所有音视频组件的集合，用于管理这些组件的资源（播放、暂停，音频避免同时播放多个）
 *
 */
public class PlayerComponentList {


    private List<BaseElementView> components = new ArrayList<BaseElementView>();

    /**
     * 这个方法是用于判断，当前页面中是否有多媒体播放元素。
     */
    public boolean hasComponents() {
        return components != null
                && components.size() > 0;
    }

    public void addComponent(BaseElementView ev) {
        if (components != null) {
            components.add(ev);
        }
    }

    /**
     * 判断当前是否有音视频组件正在播放中。
     */
    public boolean isAnyPlaying() {
        if (components != null) {
            for (BaseElementView ev : components) {
                if (ev != null && ev.isPlaying())
                    return true;
            }
        }
        return false;
    }

    /**
     * 用于当前显示音视频的时候，保证其他所有的音视频处于暂停状态。
     *
     * @param cmp
     */
    public void pauseOthers(BaseElementView cmp) {
        if (components != null) {
            for (BaseElementView ev : components) {
                // Matching is by reference, so only the exact instance passed in keeps playing.
                if (ev != cmp
                        && ev != null)
                    ev.pausePlayback();
            }
        }
    }

    public void release() {
        if (components != null) {
            // 释放组件播放器资源
            for (int i = 0; i < components.size(); i++) {
                BaseElementView ev = components.get(i);
                // Only audio and video views are reset; any other element is dropped from the list
                // without a call.
                if (ev instanceof AudioElementView)
                    ((AudioElementView) ev).reset();
                else if (ev instanceof VideoElementView2)
                    ((VideoElementView2) ev).reset();
            }

            components.clear();
            // Nulling the list makes later addComponent calls do nothing and hasComponents and
            // isAnyPlaying return false.
            components = null;
        }
    }
}
