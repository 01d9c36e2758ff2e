package com.quavivik.hssubtask.listening;

/**
 * The BI events of the listening player's play-mode button, by the mode chosen and where it was
 * tapped (the play list or the detail's bottom bar).
 */
public class ListeningBIKeys {

    public static String listLoopPlayListClick() {
        return "listening_playlist_list_loop";
    }

    public static String listLoopBottomDetailClick() {
        return "listening_detail_list_loop";
    }

    public static String singleLoopPlayListClick() {
        return "listening_playlist_single_loop";
    }

    public static String singleLoopBottomDetailClick() {
        return "listening_detail_single_loop";
    }
}
