/*
 * An empty holder class whose only member is the nested listener interface; params and obj matter
 * only for the codes that use them.
 */
package com.quavivik.ocs.player.ui;

/**
 * 页面、元素和控制条向播放界面发出的命令
 */
public class OcsUiCallback {

    /**
     * Codes: 1000 toggle the bars, 1003 show them, 1004 lesson completed, 1005 pause (params[0] 0)
     * or resume, 1006 next page, 1007 summary ratings, 1009 attach the main video to obj, 1010
     * restart the lesson.
     */
    public interface CommandListener {
        void notifyCommand(int command, int[] params, Object obj);
    }
}
