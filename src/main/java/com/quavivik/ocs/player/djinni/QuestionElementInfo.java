/*
 * Holds one question: an id, a short mode code, a languages string, a float score, a random flag,
 * answer and solution text, and a map from string keys to lists of item elements. Everything is
 * stored as passed, and the map and its lists come back as the caller's own objects.
 */
package com.quavivik.ocs.player.djinni;

import java.util.ArrayList;
import java.util.HashMap;

/**question element*/
public final class QuestionElementInfo {
    /*package*/ final String mQuestionId;
    /*package*/ final short mMode;
    /*package*/ final String mLangs;
    /*package*/ final float mScore;
    /*package*/ final boolean mIsRandom;
    /*package*/ final String mAnswer;
    /*package*/ final String mSolution;
    /*package*/ final HashMap<String, ArrayList<QuestionItemElementInfo>> mQuestionItemsMap;

    /**
     * Mode is a short and score is a float, and both are taken without any range check.
     */
    public QuestionElementInfo(
            String questionIdParam
            ,short modeParam
            ,String langsParam
            ,float scoreParam
            ,boolean isRandomParam
            ,String answerParam
            ,String solutionParam
            ,HashMap<String, ArrayList<QuestionItemElementInfo>> questionItemsMapParam
    ) {
        this.mQuestionId = questionIdParam;
        this.mMode = modeParam;
        this.mLangs = langsParam;
        this.mScore = scoreParam;
        this.mIsRandom = isRandomParam;
        this.mAnswer = answerParam;
        this.mSolution = solutionParam;
        this.mQuestionItemsMap = questionItemsMapParam;
    }

    public String getQuestionId() {
        return mQuestionId;
    }

    /**
     * {@link QuestionModeName}
     */
    public short getMode() {
        // Returns the raw short; the linked class names the mode codes, and no mapping to it is
        // done here.
        return mMode;
    }

    public String getLangs() {
        return mLangs;
    }

    public float getScore() {
        return mScore;
    }

    public boolean getIsRandom() {
        // Only the flag is stored and this class does no shuffling, so any random order has to be
        // produced by whoever reads the items.
        return mIsRandom;
    }

    public String getAnswer() {
        return mAnswer;
    }

    public String getSolution() {
        return mSolution;
    }

    public HashMap<String, ArrayList<QuestionItemElementInfo>> getQuestionItemsMap() {
        // Items are grouped under string keys, each key holding a list; a key not present gives
        // null from get, so callers have to handle that case.
        return mQuestionItemsMap;
    }

    @Override
    public String toString() {
        return "QuestionElementInfo{" +
                "mQuestionId=" + mQuestionId +
                ",mMode=" + mMode +
                ",mLangs=" + mLangs +
                ",mScore=" + mScore +
                ",mIsRandom=" + mIsRandom +
                ",mAnswer=" + mAnswer +
                ",mSolution=" + mSolution +
                ",mQuestionItemsMap=" + mQuestionItemsMap +
        "}";
    }
}
