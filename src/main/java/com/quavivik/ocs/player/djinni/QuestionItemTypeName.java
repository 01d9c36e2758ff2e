package com.quavivik.ocs.player.djinni;

/**QuestionItemTypeName**/
public final class QuestionItemTypeName {

    /**question or option text**/
    public static final String TXT = "questionTxt";
    /**
     * Each option name is its base name plus "Option", so startsWith(TXT) also matches TXT_OPTION.
     * Match whole strings instead.
     */
    public static final String TXT_OPTION = "questionTxtOption";

    /**question or option audio**/
    public static final String AUDIO = "questionAudio";
    public static final String AUDIO_OPTION = "questionAudioOption";

    /**question or option pic**/
    public static final String PIC = "questionPic";
    public static final String PIC_OPTION = "questionPicOption";

    /**question solution**/
    public static final String SOLUTION = "questionSolution";
    
    public String toString() {
        return "QuestionItemTypeName" + "{" +
        '}';
    }

}
