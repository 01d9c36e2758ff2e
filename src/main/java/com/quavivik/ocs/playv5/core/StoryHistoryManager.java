/*
 * Process-wide singleton that keeps a stack of story visits for the current lesson, with the last
 * entry as the story being shown. setLesson resets the stack to the lesson's start story.
 * pushStory saves the current page index and player position into the top entry before adding a
 * new one, and popStory drops the top. The resource and page lookups resolve the top entry's story
 * id in the lesson's story map, so they rely on setLesson having run first.
 */
package com.quavivik.ocs.playv5.core;

import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.player.djinni.LessonInfo;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.PrimaryRes;
import com.quavivik.ocs.playv5.model.StoryHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * Story 浏览历史管理
 *
 */
public class StoryHistoryManager {

    private static StoryHistoryManager instance;

    private List<StoryHistory> histories = new ArrayList<>();

    /**
     * 当前储存的课件内容
     */
    private LessonInfo lessonInfo;
    /**
     * 当前Story ID
     */
    private String currentStoryId;


    private StoryHistoryManager() {
    }

    public static StoryHistoryManager getInstance() {
        if (instance == null)
            instance = new StoryHistoryManager();
        return instance;
    }

    public void setLesson(LessonInfo lessonInfo) {
        if (histories == null)
            histories = new ArrayList<>();
        this.lessonInfo = lessonInfo;
        // currentStoryId is assigned only here.
        currentStoryId = this.lessonInfo.getStartStoryId();
        // Earlier visits are discarded; the new stack holds just the start story at page 0.
        histories.clear();
        pushStory(currentStoryId, 0);
    }

    /**
     * 获取素材列表
     */
    public List<PrimaryRes> getPrimaryResList() {
        StoryHistory history = getCurrentHistory();
        if (history != null) {
            String storyId = history.storyId;
            // Null is returned when the stack is empty, the map is missing, or the story id has no
            // entry.
            if (lessonInfo.getStoryInfoMap() != null &&
                    lessonInfo.getStoryInfoMap().get(storyId) != null)
                return lessonInfo.getStoryInfoMap().get(storyId).getPrimaryList();
        }
        return null;
    }

    public List<PageInfo> getPageInfoList() {
        StoryHistory history = getCurrentHistory();
        if (history != null) {
            String storyId = history.storyId;
            if (lessonInfo.getStoryInfoMap() != null &&
                    lessonInfo.getStoryInfoMap().get(storyId) != null)
                return lessonInfo.getStoryInfoMap().get(storyId).getPageList();
        }
        return null;
    }


    /**
     * 获取当前（最后一条）历史记录
     */
    public StoryHistory getCurrentHistory() {
        return getHistoryCount() > 0 ? histories.get(histories.size() - 1) : null;
    }

    public void setHistories(List<StoryHistory> list) {
        histories.clear();
        // Replaces the stack contents with the given entries, and the last one becomes the current
        // story.
        histories.addAll(list);
    }

    public List<StoryHistory> getHistories() {
        StoryHistory history = getCurrentHistory();
        // Refreshes the top entry's page index from the model, so the returned live list shows
        // where the reader is now.
        if (history != null)
            history.pageIndex = OCSPlayerModel.getInstance().getCurrentPageIndex();
        return histories;
    }

    public int getHistoryCount() {
        return histories != null ? histories.size() : 0;
    }

    /**
     * 跳转到指定Story
     */
    public void pushStory(String storyId, int pageIndex) {
        StoryHistory last = getCurrentHistory();
        if (last != null) {
            // Example: on page 3 at position 12000, the top entry becomes page 3 with time 12000,
            // and the new entry starts with 0L; with no controller set, the saved time is -1.
            last.pageIndex = OCSPlayerModel.getInstance().getCurrentPageIndex();
            last.time = PlayerFacade.getInstance().getPosition();// 记录最后结束时间信息
        }
        StoryHistory history = new StoryHistory(storyId, pageIndex, 0L);
        histories.add(history);
    }

    /**
     * 从历史中移除最后一条数据
     */
    public void popStory() {
        // Popping an empty stack does nothing; popping the last entry leaves getCurrentHistory
        // returning null.
        if (getHistoryCount() > 0)
            histories.remove(histories.size() - 1);
    }
}
