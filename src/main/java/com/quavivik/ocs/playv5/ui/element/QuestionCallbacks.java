/*
 * Declares two callback interfaces for question views: one that receives an answer with its
 * correctness, and an answer item that can be filled and locked.
 */
package com.quavivik.ocs.playv5.ui.element;

/**
 * 交互题回调集合类
 */
public class QuestionCallbacks {


    /**
     * 结果回调
     */
    public interface ResultListener {

        public void onResult(Object answer, boolean isCorrect);
    }

    /**
     * 交互题答案项目抽象
     */
    public interface AnswerItem {

        /**
         * 设置答案
         */
        public void setAnswer(String answer);

        /**
         * 禁用操作
         */
        public void lock();
    }
}
