/*
 * Holds saved progress with plain getters and setters: an answer string, an exit time, a score, a
 * correct-answer count, an exit page, a completion flag and a list of StoryHistory entries. The
 * only setter with logic is setStoryHistories, which stamps a time on the last entry of the list.
 */
package com.quavivik.ocs.player.entity;

import com.quavivik.ocs.playv5.model.StoryHistory;

import java.io.Serializable;
import java.util.List;

public class OCSUserPlayDataDto implements Serializable{

    private String mUserAnswer;
    /**
     * An int field, so a millisecond count above Integer.MAX_VALUE (about 24.8 days) does not fit.
     */
    private int mExitTimeInMills;
    private int mUserScore;
    private int mCorrectQuestionCount;
    private int mExitPageNO;
    private boolean mIsStudyCompleted;
    private List<StoryHistory> mStoryHistories;

    public String getUserAnswer() {
        return mUserAnswer;
    }

    public void setUserAnswer(String mUserAnswer) {
        this.mUserAnswer = mUserAnswer;
    }

    public int getExitTimeInMills() {
        return mExitTimeInMills;
    }

    public void setExitTimeInMills(int mExitTimeInMills) {
        this.mExitTimeInMills = mExitTimeInMills;
    }

    public int getUserScore() {
        return mUserScore;
    }

    public void setUserScore(int mUserScore) {
        this.mUserScore = mUserScore;
    }

    public int getCorrectQuestionCount() {
        return mCorrectQuestionCount;
    }

    public void setCorrectQuestionCount(int mCorrectQuestionCount) {
        this.mCorrectQuestionCount = mCorrectQuestionCount;
    }

    public int getExitPageNO() {
        return mExitPageNO;
    }

    public void setExitPageNO(int mExitPageNO) {
        this.mExitPageNO = mExitPageNO;
    }

    public boolean isStudyCompleted() {
        return mIsStudyCompleted;
    }

    public void setIsStudyCompleted(boolean mIsStudyCompleted) {
        this.mIsStudyCompleted = mIsStudyCompleted;
    }

    /**
     * Returns the stored list itself, so any change made through it also changes this object.
     */
    public List<StoryHistory> getStoryHistories() {
        return mStoryHistories;
    }

    /**
     * Keeps the caller's list, not a copy, and writes time into its last element only; with three
     * entries, only the third gets the time. An empty list is stored with no stamp, and a null
     * list throws NullPointerException from size() after the field has already been assigned.
     */
    public void setStoryHistories(List<StoryHistory> mStoryHistories, long time) {
        this.mStoryHistories = mStoryHistories;
        if (mStoryHistories.size() > 0){
            mStoryHistories.get(mStoryHistories.size() - 1).time = time;
        }
    }

    @Override
    public String toString() {
        // String.valueOf prints a null list as null and otherwise uses each StoryHistory's
        // toString; the label reads mStoryHistory.
        return "OCSUserPlayDataDto{" +
                "mUserAnswer='" + mUserAnswer + '\'' +
                ", mExitTimeInMills=" + mExitTimeInMills +
                ", mUserScore=" + mUserScore +
                ", mCorrectQuestionCount=" + mCorrectQuestionCount +
                ", mExitPageNO=" + mExitPageNO +
                ", mIsStudyCompleted=" + mIsStudyCompleted +
                ", mStoryHistory=" + String.valueOf(mStoryHistories) +
                '}';
    }
}
