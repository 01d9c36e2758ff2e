/*
 * Holds one learner's answers, score and pending question pages for the current player item, in a
 * lazily created singleton. load must run first, because it copies state from OCSPlayerModel and
 * the saved user play data, and the query methods read the fields it fills. findNextQuestionIndex
 * drops answered pages from the pending list, and isPlayableAt and isAllAnswered read that list to
 * decide which pages are open. The score and correct count kept here are compared against the
 * question count.
 */
package com.quavivik.ocs.progress;

import android.text.TextUtils;

import com.quavivik.common.util.JsonUtils;
import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.player.djinni.QuestionElementInfo;
import com.quavivik.ocs.player.entity.OCSUserPlayDataDto;
import com.quavivik.ocs.player.util.PreferenceUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * User Current study progress and Score
 */

public class PlayProgress {
    /**
     * Not synchronized. release clears it, so the next getInstance returns a fresh object that has
     * not been loaded.
     */
    private static PlayProgress instance;

    private int correctCount;
    private int score;
    public static final int FULL_SCORE = 100;
    public List<Integer> pendingQuestionIds;
    public Map<Integer, QuestionElementInfo> questionInfos;
    public Map<String, String> answers;
    private OCSUserPlayDataDto userPlayData;

    private PlayProgress() {
    }

    public static PlayProgress getInstance() {
        if (instance == null) {
            instance = new PlayProgress();
        }
        return instance;
    }

    public void load() {
        // With no current item nothing is loaded, and the fields keep their previous values, which
        // are null on a fresh instance.
        if (OCSPlayerModel.getInstance().getCurrentItem() != null) {
            // Saved play data is restored from preferences once per item and stored back on the
            // item, so later loads reuse the same object. When nothing is saved, an empty
            // OCSUserPlayDataDto is used.
            if (OCSPlayerModel.getInstance().getCurrentItem().mUserPlayData == null) {
                String json = PreferenceUtils.getStringDefault(OCSPlayerModel.getInstance().getUserPlayDataKey(), "");
                if (!TextUtils.isEmpty(json)) {
                    OCSPlayerModel.getInstance().getCurrentItem().mUserPlayData = JsonUtils.fromJson(json, OCSUserPlayDataDto.class);
                } else {
                    OCSPlayerModel.getInstance().getCurrentItem().mUserPlayData = new OCSUserPlayDataDto();
                }
            }
            userPlayData = OCSPlayerModel.getInstance().getCurrentItem().mUserPlayData;
            // A new list is filled, so removals from it leave the model's own list alone.
            pendingQuestionIds = new LinkedList<>();
            pendingQuestionIds.addAll(OCSPlayerModel.getInstance().getQuestionPageIndexes());
            questionInfos = OCSPlayerModel.getInstance().getQuestionElements();
            score = userPlayData.getUserScore();
            correctCount = userPlayData.getCorrectQuestionCount();
            if (!TextUtils.isEmpty(userPlayData.getUserAnswer())) {
                // Answered pages leave the pending list by their question id (findNextQuestionIndex).
                answers = JsonUtils.fromJson(userPlayData.getUserAnswer(), Map.class);
            } else {
                answers = new HashMap<>();
            }
        }
    }

    public void release() {
        instance = null;
    }

    /**
     * 跳过第一个挂起的问题
     */
    public void skipFirstPending() {
        if (!pendingQuestionIds.isEmpty()) {
            pendingQuestionIds.remove(0);
        }
    }

    /**
     * Removes each pending page whose question already has an answer, stepping i back after each
     * removal so the next entry is not skipped. It returns the first page left, or -1. For
     * example, pending [2, 5, 9] with page 2's question answered becomes [5, 9] and returns 5.
     */
    public int findNextQuestionIndex() {
        if (pendingQuestionIds == null) {
            return -1;
        } else {
            for (int i = 0; i < pendingQuestionIds.size(); i++) {
                QuestionElementInfo question = questionInfos.get(pendingQuestionIds.get(i));
                if (answers.get(question.getQuestionId()) != null) {
                    pendingQuestionIds.remove(i);
                    i--;
                }
            }
            return pendingQuestionIds.isEmpty() ? -1 : (pendingQuestionIds.get(0));
        }
    }

    public boolean isPlayableAt(int index) {
        // Before load fills questionInfos, every page counts as playable.
        if (questionInfos == null) {
            return true;
        }
        QuestionElementInfo question = questionInfos.get(index);
        // 已答问题也是可见的
        if (question != null && isAnswered(question.getQuestionId())) {
            return true;
        }
        int nextQuestionIndex = findNextQuestionIndex();
        // A page is open when no question is pending or when the first pending page lies after it.
        // With next pending page 5, page 4 is open, but pages 5 and 7 are not unless their own
        // question is answered.
        return nextQuestionIndex < 0 || nextQuestionIndex > index;
    }

    /**
     * 判断当前页面是否可见/可操作
     *
     * @return boolean
     */
    public boolean canPlayCurrent() {
        return isPlayableAt(OCSPlayerModel.getInstance().getCurrentPageIndex());
    }

    public boolean isAnswered(String questionId) {
        return answers.get(questionId) != null;
    }

    public void putAnswer(String questionId, String ans) {
        answers.put(questionId, ans);
    }

    public String getAnswer(String questionId) {
        return answers.get(questionId);
    }

    public Map<String, String> getAnswers() {
        return answers;
    }

    public boolean hasQuestions() {
        return questionInfos != null && questionInfos.size() > 0;
    }

    public boolean isPassed() {
        // Passing needs at least 80 percent, or a player model with no questions.
        return OCSPlayerModel.getInstance().getQuestionCount() == 0 || getScorePercent() >= 80;
    }

    // 返回分数百分比
    public int getScorePercent() {
        // Percent is score * 100 / (question count * 100), using integer division. For example,
        // 250 points over 3 questions gives 25000 / 300 = 83. No question pages count as full.
        return getTotalScore() == 0 ? FULL_SCORE : score * FULL_SCORE / getTotalScore();
    }

    // 根据分数百分比计算星级
    public int getStars() {
        // One star per full 10 percent: 83 gives 8 and 100 gives 10.
        return getScorePercent() * 10 / 100;
    }

    public int getQuestionCount() {
        return questionInfos.size();
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public void incrementCorrectCount() {
        correctCount++;
    }

    public boolean isAllAnswered() {
        // Also true before load has filled the list.
        return pendingQuestionIds == null || pendingQuestionIds.size() == 0;
    }

    public int getScore() {
        return score;
    }

    public void addScore(int deltaScore) {
        score += deltaScore;
    }

    public int getTotalScore() {
        return getQuestionCount() * FULL_SCORE;
    }

    public OCSUserPlayDataDto getUserPlayData() {
        return userPlayData;
    }
}
