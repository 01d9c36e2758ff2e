/*
 * The answer of the league's my-topics request, which MyTopicsActivity reads. datas stays null
 * when the answer has none. A Topic's replyCount is 0 and its strings are null when they are
 * absent, and only title, circle name and reply count have getters.
 */
package com.quavivik.league.app.me;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

import java.util.List;

/**
 * Topics of the league (the forum): each with its title, its circle and how many replies it has.
 */
public class TopicListResult extends BaseRequestData {

    private List<Topic> datas;

    public List<Topic> getDatas() {
        return datas;
    }

    public static class Topic {
        private String id;
        private String title;
        private String circleName;
        private int replyCount;

        public String getTitle() {
            return title;
        }

        public String getCircleName() {
            return circleName;
        }

        public int getReplyCount() {
            return replyCount;
        }
    }
}
