/*
 * Holds the state of one courseware lesson in a single shared instance and answers the player's
 * questions about it. init() or initFromXml() parses the lesson, passes it to StoryHistoryManager,
 * and then calls parsePages(). parsePages() turns that manager's page list into millisecond time
 * ranges, question-page indexes and timer countdowns, which playback queries such as
 * findPageIndexAt() and isQuestionAtTime() then read. Items and the item index must be set before
 * init, because parsePages() gives up when there is no current item. Progress is stored in
 * preferences under keys built from the current item's user and lesson ids, and answer sounds play
 * through a SoundPool.
 */
package com.quavivik.ocs;

import android.media.AudioManager;
import android.media.SoundPool;
import android.text.TextUtils;

import com.quavivik.OcsConfig;
import com.quavivik.common.util.JsonUtils;
import com.quavivik.common.util.Logger;
import com.quavivik.ocs.decrypt.model.CoursewareModel;
import com.quavivik.ocs.player.DocumentParser;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.element.ElementGroup;
import com.quavivik.ocs.player.djinni.LessonInfo;
import com.quavivik.ocs.player.djinni.MediaType;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.PageType;
import com.quavivik.ocs.player.djinni.QuestionElementInfo;
import com.quavivik.ocs.player.djinni.TimerElementInfo;
import com.quavivik.ocs.player.djinni.XmlVersion;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.entity.OCSPageInfo;
import com.quavivik.ocs.player.entity.OCSUserPlayDataDto;
import com.quavivik.ocs.player.util.PreferenceUtils;
import com.quavivik.ocs.playv5.core.OCSPlayerErrors;
import com.quavivik.ocs.playv5.core.StoryHistoryManager;
import com.quavivik.ocs.playv5.ui.page.PageLayout;
import com.quavivik.ocs.progress.PlayProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OCSPlayerModel {

    /**
     * The shared model. release() sets it back to null, so the next getInstance() builds an empty
     * model with fresh tables.
     */
    private static OCSPlayerModel instance;

    private final static String TAG = "OCSPlayerBusiness";

    /**
     * 180 seconds in milliseconds. isStudyTimeReached() uses it both as the lesson length below
     * which no study time is needed and as the study time required otherwise.
     */
    private final static int STUDY_THRESHOLD_MS = 180 * 1000;

    /**
     * Used as the SoundPool's maximum stream count and as the load priority of both sounds.
     */
    private final static int DEFAULT_ONE = 1;

    public long studyDuration;

    /**
     * Study time in milliseconds, set by the caller and compared with STUDY_THRESHOLD_MS.
     */
    private int studyTime;

    private LessonInfo lessonInfo;

    private PageLayout pageView;

    private ElementGroup callback;

    private int lessonProgress;

    /**
     * Page index shared by pageInfos and the story page list. The caller sets it, and
     * savePlayData() stores it as the exit page.
     */
    private int currentPageIndex;

    private boolean completed;

    private String xmlVersion;

    /**
     * Counts questions, not pages: a page in mode 2 adds one for each of its items.
     */
    private int questionCount;

    private List<Integer> questionPageIndexes = new ArrayList<Integer>();

    private CoursewareModel courseware;

    /**
     * One entry per parsed page, in page-list order, with start and end times in milliseconds.
     */
    public List<OCSPageInfo> pageInfos = new ArrayList<OCSPageInfo>();

    /**
     * 保存題目頁信息
     */
    private Map<Integer, QuestionElementInfo> questionElements = new HashMap<Integer, QuestionElementInfo>();

    /**
     * 保存计时器停止时间和对应的倒计时时间
     */
    private Map<Long, Integer> timerCountdowns = new HashMap<Long, Integer>();

    private SoundPool soundPool;

    /**
     * Sound ids are only meaningful for the pool that loaded them. Each loadSounds() call replaces
     * both ids along with the pool.
     */
    private int rightSoundId;

    private int wrongSoundId;

    /**
     * Items the player can step through. itemIndex selects the current one, and the user-data keys
     * and media fields come from that item.
     */
    private List<OCSItemEntity> items;

    private int itemIndex;

    private OCSPlayerModel() {
    }


    /**
     * Creates the model on the first call, and again after release() has cleared it.
     */
    public static OCSPlayerModel getInstance() {
        if (instance == null) {
            synchronized (OCSPlayerModel.class) {
                instance = new OCSPlayerModel();
            }
        }
        return instance;
    }


    /**
     * 初始化数据
     *
     * @return 返回的是执行的结果
     */
    public int init() {
        // Each call builds a new SoundPool and reloads both sounds.
        loadSounds();
        // Courseware content is parsed only when no lesson is set yet. A lesson given through
        // setLessonInfo(), or one kept from an earlier init, is reused as it is.
        if (lessonInfo == null && courseware != null && !TextUtils.isEmpty(courseware.content)) {
            lessonInfo = DocumentParser.parseLessonSource(courseware.content);
            if (lessonInfo == null) {
                return OCSPlayerErrors.DATA_PARSE_ERROR.toIntValue();
            }
        }
        // 1、数据初始化
        if (lessonInfo == null) {
            // Reached when there is no lesson and no courseware content to parse it from.
            return OCSPlayerErrors.PLAYER_CANCELED.toIntValue();

        } else {
            // The story manager must receive the lesson first, because parsePages() reads its page
            // list.
            StoryHistoryManager.getInstance().setLesson(lessonInfo);
            return parsePages();
        }
    }

    public void setCourseware(CoursewareModel courseware) {
        this.courseware = courseware;
    }

    public CoursewareModel getCourseware() {
        return courseware;
    }

    /**
     * Follows the same flow as init(), but parses the given xml with the key. Empty xml returns -2
     * before any parsing happens.
     */
    public int initFromXml(String xml, String key) {
        loadSounds();
        if (TextUtils.isEmpty(xml)) {
            return -2;
        }
        if (lessonInfo == null) {
            lessonInfo = DocumentParser.parseLesson(xml, key);
            if (lessonInfo == null) {
                return OCSPlayerErrors.DATA_PARSE_ERROR.toIntValue();
            }
        }
        // 1、数据初始化
        if (lessonInfo == null) {
            return OCSPlayerErrors.PLAYER_CANCELED.toIntValue();

        } else {
            StoryHistoryManager.getInstance().setLesson(lessonInfo);
            return parsePages();
        }
    }

    /**
     * Scans from the last page back and returns the page whose end time equals the value, or null.
     * parsePages() uses it to find a page that starts exactly where an earlier page ended.
     */
    private OCSPageInfo findPageByEndTime(int endTime) {
        for (int i = pageInfos.size() - 1; i >= 0; i--) {
            OCSPageInfo pageInfo = pageInfos.get(i);
            if (endTime == pageInfo.endTime) {
                return pageInfo;
            }
        }

        return null;
    }

    /**
     * 解析页面
     *
     * @return 返回的是执行的结果
     */
    private int parsePages() {
        List<PageInfo> pageList = StoryHistoryManager.getInstance().getPageInfoList();
        // A new lesson's tables start empty, so nothing of the lesson before is kept.
        pageInfos.clear();
        questionPageIndexes.clear();
        questionElements.clear();
        timerCountdowns.clear();
        questionCount = 0;
        // The story's list is kept with the lesson: a summary page that an earlier parse added goes
        // first, so it is neither parsed as a page nor added twice.
        if (pageList != null && !pageList.isEmpty() && pageList.get(pageList.size() - 1).getType() == PageType.SUMMARY
                && lessonInfo.getLessonXmlVersion() == XmlVersion.FOURTH) {
            pageList.remove(pageList.size() - 1);
        }
        if (pageList != null) {
            for (int i = 0; i < pageList.size(); i++) {
                PageInfo page = pageList.get(i);
                boolean isQuestion = page.getType() == PageType.QUESTION;
                // Seconds are rounded to whole milliseconds, for example 12.3456 s becomes 12346
                // ms.
                int startTime = (int) Math.round(page.getStartTime() * 1000);
                int endTime = (int) Math.round(page.getEndTime() * 1000);
                // 如果开始时间与已有页面的结束时间相同，开始时间自增1。
                if (!isQuestion) {
                    // Only non-question pages are shifted or trimmed, so question pages keep their
                    // exact bounds. For example, a page starting at 5000 right after a page ending
                    // at 5000 gets a start of 5001.
                    if (findPageByEndTime(startTime) != null) {
                        startTime++;
                    }
                    // 如果下一页为题目页且其开始时间与当前页的结束时间相同，结束时间减1。
                    if (i < pageList.size() - 1) {
                        PageInfo nextPage = pageList.get(i + 1);
                        boolean isPageQuestion = nextPage.getType() == PageType.QUESTION;
                        int start = (int) Math.round(nextPage.getStartTime() * 1000);
                        // For example, if this page ends at 8000 and the next page is a question
                        // starting at 8000, this page ends at 7999, so time 8000 falls only in the
                        // question page.
                        if (isPageQuestion && endTime == start) {
                            endTime--;
                        }
                    }
                }
                // 如果调整完后的结束时间小于开始时间的话，强制把结束时间改为开始时间。
                if (endTime < startTime) {
                    // For example, a zero-length page at 3000 becomes 3001..3000 after the start
                    // shift, and is reset to 3001..3001.
                    endTime = startTime;
                }
                // The page's position in the story list serves as its index, so pageInfos,
                // questionPageIndexes and questionElements all share the same numbering.
                pageInfos.add(new OCSPageInfo(i, startTime, endTime));
                if (isQuestion) {
                    questionPageIndexes.add(i);
                    questionElements.put(i, page.getQuestionEleInfo());
                    QuestionElementInfo questionElement = page.getQuestionEleInfo();
                    // The mode is compared as text. For example, a mode-2 page whose item map has
                    // 4 entries adds 4, and any other mode adds 1.
                    if ("2".equals(String.valueOf(questionElement.getMode()))) {
                        questionCount += questionElement.getQuestionItemsMap().size();
                    } else {
                        questionCount++;
                    }
                }

                if (page.getTimerListInfo() != null && page.getTimerListInfo().size() > 0) {
                    for (TimerElementInfo timer : page.getTimerListInfo()) {
                        // The key is the stop time rounded to whole seconds and then multiplied by
                        // 1000, and the value is the countdown rounded the same way. For example,
                        // a stop of 12.6 s with a countdown of 9.4 s gives 13000 → 9000. Timers
                        // that share a rounded stop time overwrite each other.
                        timerCountdowns.put(Math.round(timer.getStopTimestamp()) * 1000L, (int) Math.round(timer.getCountDown()) * 1000);
                    }
                }
            }
        }

        if (lessonInfo.getLessonXmlVersion() == XmlVersion.THIRD) {
            this.xmlVersion = "3";
        } else if (lessonInfo.getLessonXmlVersion() == XmlVersion.FOURTH) {
            this.xmlVersion = "4";
            if (pageList != null) {
                PageInfo page = null;
                try {
                    // For version-four lessons a summary page is added at the end of the story
                    // list only, not to pageInfos. findPageIndexAt() therefore never returns it,
                    // while getPageCount() and getPage() do count it.
                    page = new PageInfo("",
                            PageType.SUMMARY,
                            pageList.size(),
                            "",
                            null,
                            0,
                            0,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null);
                } catch (Exception e) {

                    e.printStackTrace();
                }
                pageList.add(page);
            }
        } else if (lessonInfo.getLessonXmlVersion() == XmlVersion.FIFTH) {
            this.xmlVersion = "5";
        }
        // The tables above are already filled when this returns, so an item list must be set
        // before init for the version and media type to be recorded.
        if (OCSPlayerModel.getInstance().getCurrentItem() == null) {
            return OCSPlayerErrors.PLAYER_CANCELED.toIntValue();
        }
        OCSPlayerModel.getInstance().getCurrentItem().mVersion = xmlVersion;
        // Media types other than audio and video leave mMediaType unchanged.
        if (lessonInfo.getLessonMediaType() == MediaType.AUDIO) {
            OCSPlayerModel.getInstance().getCurrentItem().mMediaType = 3;
        } else if (lessonInfo.getLessonMediaType() == MediaType.VIDEO){
            OCSPlayerModel.getInstance().getCurrentItem().mMediaType = 5;
        }

        Logger.log("==========>finish parsering xml ");
        return 0;
    }

    /**
     * Returns true when the lesson is shorter than the threshold, or when enough study time has
     * been spent. For example, a duration of 120000 is true whatever the study time, while a
     * duration of 600000 with a study time of 179999 is false.
     */
    public boolean isStudyTimeReached() {
        return studyDuration < STUDY_THRESHOLD_MS || studyTime >= STUDY_THRESHOLD_MS;
    }

    public boolean hasPlayableMedia() {
        if (lessonInfo == null) {
            return false;
        }
        // In video mode, and for version three, the current item's media path decides the result.
        // For version five, courseware m3u8 entries must exist, and version four without video
        // mode has none.
        if (lessonInfo.getLessonXmlVersion() == XmlVersion.THIRD || OcsConfig.getInstance().getPlayerConfig().isVideoMode()) {
            return !TextUtils.isEmpty(getCurrentItem().mMediaPath);
        } else if (lessonInfo.getLessonXmlVersion() == XmlVersion.FIFTH) {
            return courseware != null && courseware.m3u8s.size() > 0;
        } else {
            return false;
        }
    }

    /**
     * A completion flag stored in the play data or in preferences wins first. If the lesson has
     * questions, all of them must be answered and either passed or studied for long enough.
     * Without questions, study time alone decides.
     */
    public boolean isLessonCompleted() {
        if (((getCurrentItem().mUserPlayData != null) && getCurrentItem().mUserPlayData.isStudyCompleted())
                || PreferenceUtils.getBooleanDefault(getStudyCompletedKey(), false)) {
            return true;
        } else if (PlayProgress.getInstance().hasQuestions()) {
            return PlayProgress.getInstance().isAllAnswered()
                    && (PlayProgress.getInstance().isPassed() || isStudyTimeReached());
        } else {
            return isStudyTimeReached();
        }
    }

    public boolean isSpecialType() {
        return getCurrentItem().mLessonType == 1;
    }

    /**
     * 清除play data的数据
     */
    public void clearPlayData() {
        PreferenceUtils.removeDefault(getUserPlayDataKey());
    }

    public boolean isQuestionPage(int pageIndex) {
        return questionPageIndexes != null && questionPageIndexes.contains(pageIndex);
    }

    /**
     * A time that falls in no page's range maps to page 0, so the answer is then about page 0.
     */
    public boolean isQuestionAtTime(int time) {
        int pageIndex = findPageIndexAt(time);
        return isQuestionPage(pageIndex);
    }

    public boolean isCurrentPageQuestion() {
        return isQuestionPage(currentPageIndex);
    }

    public boolean isCurrentPageSummary() {
        // Reads the story list rather than pageInfos, because only the story list holds the
        // summary page that version four appends.
        List<PageInfo> pageList = StoryHistoryManager.getInstance().getPageInfoList();
        if (pageList == null || pageList.size() < currentPageIndex) {
            return false;
        }

        boolean isPageSummary = false;
        try {
            PageInfo page = pageList.get(currentPageIndex);
            if (page.getType() == PageType.SUMMARY) {
                isPageSummary = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isPageSummary;
    }

    /**
     * Saves only for an item with a positive lesson id that has saving enabled. The DTO from
     * PlayProgress is filled with score, answers, exit page, the exit time in milliseconds and
     * story history, then written asynchronously as JSON under the user/lesson key.
     */
    public void savePlayData(int exitTime) {
        OCSItemEntity entity = getCurrentItem();
        if (entity != null && entity.mLessonID > 0L && entity.mDoSavePlayData) {
            OCSUserPlayDataDto dto = PlayProgress.getInstance().getUserPlayData();
            if (dto != null) {
                dto.setCorrectQuestionCount(PlayProgress.getInstance().getCorrectCount());
                dto.setExitPageNO(getCurrentPageIndex());
                dto.setExitTimeInMills(exitTime);
                dto.setUserScore(PlayProgress.getInstance().getScore());
                dto.setUserAnswer(JsonUtils.toJson(PlayProgress.getInstance().getAnswers()));
                dto.setIsStudyCompleted(isLessonCompleted());
                dto.setStoryHistories(StoryHistoryManager.getInstance().getHistories(), exitTime);
                PreferenceUtils.putStringAsync(getUserPlayDataKey(), JsonUtils.toJson(dto));
            }
        }
    }

    /**
     * Returns null when nothing is stored or when the current item's lesson id is not positive.
     * Otherwise it parses the stored JSON.
     */
    public OCSUserPlayDataDto loadPlayData() {
        OCSUserPlayDataDto playData = null;
        OCSItemEntity entity = getCurrentItem();
        if (entity == null || entity.mLessonID > 0L) {
            String data = PreferenceUtils.getStringDefault(getUserPlayDataKey(), "");
            if (!TextUtils.isEmpty(data)) {
                playData = JsonUtils.fromJson(data, OCSUserPlayDataDto.class);
            }
        }
        return playData;
    }

    /**
     * Returns 0 when no play data is stored.
     */
    public int getExitTime() {
        OCSUserPlayDataDto playData = loadPlayData();
        return playData != null ? playData.getExitTimeInMills() : 0;
    }

    public void savePlayDto(OCSUserPlayDataDto dto) {
        PreferenceUtils.putStringAsync(getUserPlayDataKey(), JsonUtils.toJson(dto));
    }

    public int getQuestionCount() {
        return questionCount;
    }

    /**
     * With more than one page, any time after the last page's start maps to the last page.
     * Otherwise the first page whose half-open range [start, end) contains the time wins, with 0
     * as the fallback. For example, with pages [0,5000), [5001,8000) and [8000,12000), time 9000
     * gives 2 and time 5000 falls in the gap and gives 0.
     */
    public int findPageIndexAt(int currentTime) {
        int pageCount = pageInfos.size();
        if (pageCount > 1 && currentTime > pageInfos.get(pageCount - 1).startTime) {
            return pageCount - 1;
        }
        for (int i = 0; i < pageCount; i++) {
            OCSPageInfo pageInfo = pageInfos.get(i);
            int startTime = pageInfo.startTime;
            int endTime = pageInfo.endTime;
            if (currentTime >= startTime && currentTime < endTime) {
                return i;
            }
        }
        return 0;
    }

    public List<Integer> getQuestionPageIndexes() {
        return questionPageIndexes;
    }

    /**
     * An index at or past the end returns an empty OCSPageInfo rather than null.
     */
    public OCSPageInfo getPageInfo(int pageIndex) {
        if (this.pageInfos != null && pageIndex < this.pageInfos.size()) {
            return this.pageInfos.get(pageIndex);
        } else {
            return new OCSPageInfo();
        }
    }

    public Map<Integer, QuestionElementInfo> getQuestionElements() {
        return questionElements;
    }

    public String getXmlVersion() {
        return xmlVersion;
    }

    public Map<Long, Integer> getTimerCountdowns() {
        return timerCountdowns;
    }

    public ElementGroup getCallback() {
        return callback;
    }

    public void setCallback(ElementGroup callback) {
        this.callback = callback;
    }

    public void setLessonProgress(int progress) {
        this.lessonProgress = progress;
    }

    public int getLessonProgress() {
        return lessonProgress;
    }

    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    public void setCurrentPageIndex(int currentPageIndex) {
        this.currentPageIndex = currentPageIndex;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setStudyTime(int studyTime) {
        this.studyTime = studyTime;
    }

    public int getStudyTime() {
        return studyTime;
    }

    /**
     * Returns the same count as getQuestionCount().
     */
    public int getTotalQuestionCount() {
        return questionCount;
    }

    public void setItemIndex(int index) {
        this.itemIndex = index;
    }

    public void setItems(List<OCSItemEntity> items) {
        this.items = items;
    }

    /**
     * When itemIndex is out of range, this falls back to the first item instead of failing.
     */
    public OCSItemEntity getCurrentItem() {
        if (items == null || items.size() == 0) {
            return null;
        }
        if (itemIndex >= 0 && itemIndex < items.size()) {
            return items.get(itemIndex);
        }
        return items.get(0);
    }

    public List<OCSItemEntity> getItems() {
        if (items == null) {
            return null;
        } else {
            return items;
        }
    }

    /**
     * Advances itemIndex and returns the new current item, or returns null without moving when
     * there is no next item.
     */
    public OCSItemEntity nextItem() {
        if (hasNextItem()) {
            itemIndex++;
            return items.get(itemIndex);
        }

        return null;
    }

    public boolean hasNextItem() {
        return items.size() > (itemIndex + 1);
    }

    public String getUserPlayDataKey() {
        // The key joins the user id and the lesson id, so every user/lesson pair has its own
        // stored play data.
        return getCurrentItem() == null ? "" : "com.quavivik.ocs.userplaydata" + getCurrentItem().mUserID + getCurrentItem().mLessonID;
    }

    public String getStudyCompletedKey() {
        return "com.quavivik.ocs.studycompleted" + getCurrentItem().mUserID + getCurrentItem().mLessonID;
    }

    public LessonInfo getLessonInfo() {
        return lessonInfo;
    }

    public void setLessonInfo(LessonInfo lessonInfo) {
        this.lessonInfo = lessonInfo;
    }

    /**
     * Counts the story list, so for version four this is one more than pageInfos because of the
     * appended summary page.
     */
    public int getPageCount() {
        int ret = 0;
        if (lessonInfo != null) {
            List<PageInfo> pageList = StoryHistoryManager.getInstance().getPageInfoList();
            if (pageList != null) {
                ret = pageList.size();
            }
        }
        return ret;
    }

    public PageInfo getPage(int pageNo) {
        PageInfo page = null;
        if (lessonInfo != null) {
            List<PageInfo> pageList = StoryHistoryManager.getInstance().getPageInfoList();
            if (pageList != null && pageNo < pageList.size()) {
                page = pageList.get(pageNo);
            }
        }
        return page;
    }

    /**
     * Clears per-play state and question indexes but keeps pageInfos, questionElements and
     * timerCountdowns. PlayProgress is released and then loaded again.
     */
    public void reset() {
        this.lessonProgress = 0;
        this.currentPageIndex = 0;
        if (questionPageIndexes != null) {
            questionPageIndexes.clear();
        }
        this.completed = false;
        studyTime = 0;
        PlayProgress.getInstance().release();
        PlayProgress.getInstance().load();
    }

    /**
     * Releases the pool, clears the page times and drops the shared instance. Any reference kept
     * from before still points to the old, emptied model.
     */
    public void release() {
        if (soundPool != null) {
            try {
                soundPool.release();
                soundPool = null;
            } catch (Exception e) {
                Logger.log(e.getMessage());
            }
        }
        if (pageInfos != null) {
            pageInfos.clear();
        }
        instance = null;
        Logger.log("release the OCSPlayerModel");
    }

    public void loadSounds() {
        try {
            // With a maximum of one stream, only one answer sound plays at a time. SoundPool loads
            // asynchronously, so a sound played right after loading may not be ready yet.
            soundPool = new SoundPool(DEFAULT_ONE, AudioManager.STREAM_MUSIC, 100);

            rightSoundId = soundPool.load(OcsConfig.getInstance().getContext(), R.raw.ocs_right, DEFAULT_ONE);

            wrongSoundId = soundPool.load(OcsConfig.getInstance().getContext(), R.raw.ocs_wrong, DEFAULT_ONE);

        } catch (Exception e) {
            Logger.log(e.getMessage());

        }
    }

    /**
     * A playback failure is only printed and does not reach the caller.
     */
    public void playResultSound(boolean isPass) {
        try {

            if (isPass) {
                playSoundById(rightSoundId);
            } else {
                playSoundById(wrongSoundId);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playSoundById(int id) {

        // Recreates the pool after release(). loadSounds() also refreshes both ids, but the id
        // passed in was read before that refresh.
        if (soundPool == null) {
            loadSounds();
        }

        // Plays at full left and right volume with priority 1, no loop and normal rate.
        soundPool.play(id, 1, 1, 1, 0, 1f);
    }

    public String getScoreOverKey() {
        return "com.quavivik.ocs.scoreover" + getCurrentItem().mUserID + getCurrentItem().mLessonID;
    }

    public boolean isOnline() {
        // Returns false when there is no current item.
        return getCurrentItem() != null ? getCurrentItem().mIsOnline : false;
    }
}
