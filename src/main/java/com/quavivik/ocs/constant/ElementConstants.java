/*
 * Holds the shared string and int constants that name element kinds, question parts, shapes, hint
 * shapes, screen modes and on/off flags, so other code compares against one value instead of
 * repeating literals. Every member is a public static final field and nothing here has behaviour.
 * Some values repeat ones in OcsConstants: QUESTION_TXT and QUESTION_SOLUTION equal
 * QUESTION_TXT_KEY and QUESTION_SOLUTION_KEY, and TYPE_LONG_NAME and TYPE_SHORT_NAME equal
 * LONG_TYPE_NAME and SHORT_TYPE_NAME.
 */
package com.quavivik.ocs.constant;

public class ElementConstants
{
    public static final String HINT_CIRCLE = "circle_hint";
    public static final String HINT_RECT = "rect_hint";
    public static final String HINT_ROUND_RECT = "round_rect_hint";

    public static final String TABLE_TYPE = "table";

    public static final String TIMER_TYPE = "timer";

    public static final String QUESTION_TXT_TITLE = "questionTxtTitle";

    public static final String QUESTION_TXT = "questionTxt";
    public static final String QUESTION_AUDIO = "questionAudio";
    public static final String QUESTION_PIC = "questionPic";

    public static final String QUESTION_TXT_OPTION = "questionTxtOption";
    public static final String QUESTION_PIC_OPTION = "questionPicOption";
    public static final String QUESTION_AUDIO_OPTION = "questionAudioOption";

    public static final String QUESTION_TXT_AREA = "questionTxtArea";
    public static final String QUESTION_SOLUTION = "questionSolution";

    public static final String REC_TYPE = "rec";

    /**
     * The CODE_ constants are strings, while the TYPE_CODE_ constants below are ints, so the first
     * group needs equals and the second needs == when compared.
     */
    public static final String CODE_1 = "1";
    public static final String CODE_2 = "2";
    public static final String CODE_3 = "3";
    public static final String CODE_9 = "9";

    public static final String TYPE_LONG_NAME ="TYPE_LONG";
    public static final String TYPE_SHORT_NAME = "TYPE_SHORT";

    public static final String NORMAL_SCREEN = "normalscreen";
    public static final String FULL_SCREEN = "fullscreen";

    /**
     * The flags are the strings "0" and "1", not booleans or ints, so checks against them go
     * through equals.
     */
    public static final String FLAG_OFF = "0";
    public static final String FLAG_ON = "1";

    public static final int DEFAULT_TYPE = 0;
    public static final int TYPE_CODE_100 = 100;
    public static final int TYPE_CODE_101 = 101;
    public static final int TYPE_CODE_102 = 102;
    public static final int TYPE_CODE_103 = 103;

    public static final String KIND_TXT = "txt";
    public static final String KIND_TEXTAREA = "textarea";
    public static final String KIND_PIC = "pic";
    public static final String KIND_AUDIO = "audio";
    public static final String KIND_VIDEO = "video";

    // 视频标注
    public static final String KIND_VIDEO_MARK = "videomark";

    public static final String KIND_WORD_ART = "wordart";

    public static final String KIND_SWF = "swf";

    //总结与测试题页面
    public static final String SUMMARY_PAGE = "summaryPage";
    /**
     * The value is spelled "summaryQestion", and matching is by exact string, so code should use
     * this constant rather than retyping the value.
     */
    public static final String SUMMARY_QUESTION = "summaryQestion";

    //简介页面
    public static final String INTRO_PAGE = "introPage";

    /**
     * Shape names are lowercase with underscores, unlike the camelCase question keys above.
     */
    public static final String SHAPE_LINE = "line";
    public static final String SHAPE_ONE_ARROW_LINE = "one_arrow_line";
    public static final String SHAPE_TWO_ARROW_LINE = "two_arrow_line";
    public static final String SHAPE_ONE_SEGMENT_LINE = "one_segment_line";
    public static final String SHAPE_TWO_SEGMENT_LINE = "two_segment_line";
    public static final String SHAPE_FOLD_LINE = "fold_line";

    public static final String SHAPE_RECT="rect";
    public static final String SHAPE_ROUND_RECT="round_rect";
    public static final String SHAPE_CIRCLE="circle";
    public static final String SHAPE_TRIGON="trigon";

}
