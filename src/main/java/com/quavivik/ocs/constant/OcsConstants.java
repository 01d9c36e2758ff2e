/*
 * Groups shared constants: a default duration in milliseconds, question keys, numeric codes,
 * action strings under the com.quavivik.ocs prefix, a debug switch, a retry limit, a request code
 * and several string keys. Everything is a public static field with no behaviour.
 */
package com.quavivik.ocs.constant;

public class OcsConstants
{
    public static final int DEFAULT_DURATION_MS = 750;

    public static final String QUESTION_TXT_KEY = "questionTxt";
    public static final String QUESTION_SOLUTION_KEY = "questionSolution";

    public static final int CODE_1000 = 1000;
    public static final int CODE_1002 = 1002;
    public static final int CODE_1003 = 1003;
    public static final int CODE_1004 = 1004;
    public static final int CODE_1005 = 1005;
    public static final int CODE_1006 = 1006;
    public static final int CODE_1007 = 1007;
    public static final int CODE_1008 = 1008;
    public static final int CODE_1009 = 1009;
    public static final int CODE_1010 = 1010;
    public static final int CODE_1011 = 1011;

    public static final String ACTION_USER_PLAY_DATA = "com.quavivik.ocs.userplaydata";
    public static final String ACTION_STUDY_COMPLETED = "com.quavivik.ocs.studycompleted";
    public static final String ACTION_SCORE_OVER = "com.quavivik.ocs.scoreover";

    public static final String ACTION_BARRAGE_SWITCH = "com.quavivik.ocs.barrage.switch";

    public static final boolean DEBUG_FLAG = false;
    public static final int MAX_RETRY_COUNT = 5;

    public static final int REQUEST_CODE = 1334;

    /**
     * The fields from here down are not final, so any code can reassign them at runtime and they
     * are not compile-time constants, unlike every field above.
     */
    public static String CALLBACK_KEY = "key_callback";
    public static String CONFIG_CALLBACK_KEY = "key_config_callback";
    public static String PLAYER_CONFIG_KEY = "key_player_config";
    public static String PLAYER_PLAYING_BACKGROUND_KEY = "key_player_playing_background";

    public static String LONG_TYPE_NAME = "TYPE_LONG";
    public static String SHORT_TYPE_NAME = "TYPE_SHORT";

}
