/*
 * Hosts the courseware pager, connects it to the player, progress and item dispatchers, and keeps
 * the displayed page and the playback time in step. init builds an OCSViewPager with a page-change
 * listener and a swipe handler and registers observers. A pager adapter exists only after
 * PlaybackListener sees onMediaConnecting, which first releases the old pages and laser pen, then
 * sets a new adapter and starts loading laser pen data. Page changes update OCSPlayerModel and may
 * seek the player to the new page's start time. The shared autoJump flag decides this, and
 * gotoPageAnimated lowers it around its own page moves.
 */
package com.quavivik.ocs.playv5.ui.page;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.WbElementInfo;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.entity.OCSPageInfo;
import com.quavivik.ocs.player.ui.QuestionAlertDialog;
import com.quavivik.ocs.player.util.DialogUtils;
import com.quavivik.ocs.playv5.listener.DataCallback;
import com.quavivik.ocs.playv5.core.PlayerFacade;
import com.quavivik.ocs.playv5.core.StoryHistoryManager;
import com.quavivik.ocs.playv5.core.task.WhiteboardDataTask;
import com.quavivik.ocs.playv5.device.ScreenAdapter;
import com.quavivik.ocs.playv5.media.Player;
import com.quavivik.ocs.playv5.observer.ItemDispatcher;
import com.quavivik.ocs.playv5.observer.NoOpItemObserver;
import com.quavivik.ocs.playv5.observer.NoOpPlayerObserver;
import com.quavivik.ocs.playv5.observer.OrientationNotifier;
import com.quavivik.ocs.playv5.observer.PlayerDispatcher;
import com.quavivik.ocs.playv5.observer.ProgressDispatcher;
import com.quavivik.ocs.playv5.observer.ProgressObserver;
import com.quavivik.ocs.playv5.observer.ViewObserver;
import com.quavivik.ocs.playv5.ui.element.WhiteboardView;
import com.quavivik.ocs.progress.PlayProgress;

import java.util.ArrayList;

/**
 * 课件视图
 */
public class OCSPlayerCourseware extends RelativeLayout implements ProgressObserver, ViewObserver {

    /**
     * 上下文
     */
    private Context context;
    /**
     * 核心展示控件
     */
    private OCSViewPager viewPager;
    /**
     * 展示控件适配器
     */
    private OCSPagerAdapter pagerAdapter;
    /**
     * 激光笔画笔
     */
    private WhiteboardView laserpenView;
    /**
     * 加载激光笔笔记数据任务
     */
    private WhiteboardDataTask laserpenTask;
    /**
     * 页面切换后自动定位播放时间
     */
    private boolean autoJump = true;

    /**
     * Only the single-int a callback has a body. When the position differs from the model's index,
     * it stores the position and notifies ItemDispatcher, then may pause or seek. The seek is
     * skipped when there is no playable media, when autoJump is off, when the index did not
     * change, or when the new start time equals the previous page's start or end. For example,
     * with pages spanning 0 to 5000 and 5000 to 9000 ms, moving from the first page to the second
     * targets 5000, which equals the previous end, so no seek happens.
     */
    private ViewPager.e pageChangeListener = new ViewPager.e() {
        @Override
        public void a(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void a(final int position) {
            OCSPageInfo prevPageInfo = null;
            // 页面发生变化
            int prevPosition = OCSPlayerModel.getInstance().getCurrentPageIndex();
            if (prevPosition != position) {
                prevPageInfo = OCSPlayerModel.getInstance().getPageInfo(prevPosition);
                OCSPlayerModel.getInstance().setCurrentPageIndex(position);
                // 通知页面发生变化
                ItemDispatcher.getInstance().notifyIndexChanged(position);
            }
            // 无语音播放，则不进行任何操作
            if (!OCSPlayerModel.getInstance().hasPlayableMedia()) {
                return;
            }
            // 题目页暂停播放
            boolean isQuestion = OCSPlayerModel.getInstance().isQuestionPage(position);
            if (isQuestion && PlayerFacade.getInstance().isPlaying()) {
                PlayerFacade.getInstance().pause();
            }
            // 禁止自动定位播放时间时，不做处理
            if (!autoJump) {
                return;
            }
            // getPageInfo(position) is used without a null check, so position must be a page the
            // model knows.
            int playTime = OCSPlayerModel.getInstance().getPageInfo(position).startTime;
            // 如果跳转到同一时间时，不进行定位，避免重复定位
            if (prevPageInfo == null || playTime == prevPageInfo.startTime || playTime == prevPageInfo.endTime) {
                return;
            }
            // After the seek, playback continues unless the player was already paused; question
            // pages always seek with playback off, matching the pause above.
            boolean autoPlay = !PlayerFacade.getInstance().isPaused();
            PlayerFacade.getInstance().seekWithPlaybackState(playTime, isQuestion ? false : autoPlay);
        }

        @Override
        public void b(int state) {
        }
    };

    /**
     * OCS播放器课件控件
     */
    public OCSPlayerCourseware(Context context) {
        this(context, null);
    }

    /**
     * OCS播放器课件控件
     */
    public OCSPlayerCourseware(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * OCS播放器课件控件
     */
    public OCSPlayerCourseware(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * OCS播放器课件控件
     */
    @TargetApi(21)
    public OCSPlayerCourseware(Context context, AttributeSet attrs, int defStyleAttr,
                               int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * 初始化
     */
    private void init(Context context) {
        this.context = context;
        // The pager starts without an adapter, so pagerAdapter stays null until media connects;
        // the null checks throughout this class cover that window.
        viewPager = new OCSViewPager(this.context, null);
        viewPager.b(pageChangeListener);
        viewPager.setPageSwipeListener(new OCSViewPager.PageSwipeListener() {

            @Override
            public void onNext() {
                // The target is one past viewPager.c(), clamped to the last index of the count
                // from viewPager.b(). With 5 pages and c() at 4 the target stays 4 and nothing
                // happens. A real move is refused with a toast while PlayProgress.canPlayCurrent()
                // is false.
                int pageIndex = viewPager.c() + 1;
                int pageCount = viewPager.b().getCount();
                if (pageCount > 0 && pageIndex >= pageCount)
                    pageIndex = pageCount - 1;
                if (viewPager.c() != pageIndex) {
                    if (!PlayProgress.getInstance().canPlayCurrent()) {
                        DialogUtils.showShortToast(getContext(), R.string.ocs_tip_answer);
                    } else {
                        // 翻页前暂停播放
                        if (OCSPlayerModel.getInstance().hasPlayableMedia())
                            PlayerFacade.getInstance().pause();
                        viewPager.b(pageIndex);
                    }
                }
            }

            @Override
            public void onPrevious() {
                // From c() 0 the target is -1. Instead of turning the page, the current story is
                // popped and callback receives code 1011 with null data, but only when a callback
                // is set and the history holds more than one story.
                int pageIndex = viewPager.c() - 1;
                if (pageIndex < 0) {
                    // 已是第一页时，返回上一条历史记录
                    if (callback != null && StoryHistoryManager.getInstance().getHistoryCount() > 1) {
                        StoryHistoryManager.getInstance().popStory();
                        callback.onDataResult(1011, null, null);
                    }
                    return;
                } else {
                    // 翻页前暂停播放
                    if (OCSPlayerModel.getInstance().hasPlayableMedia())
                        PlayerFacade.getInstance().pause();
                    viewPager.b(pageIndex);
                }
            }
        });
        addView(viewPager);
        // 添加进度观察者（页面变化时定位）
        ProgressDispatcher.getInstance().addObserver(this);
        // 添加题目观察者
        ItemDispatcher.getInstance().addObserver(new QuestionStartListener());
        // 添加播放器观察者
        PlayerDispatcher.getInstance().addObserver(new PlaybackListener());
        OrientationNotifier.getInstance().addObserver(this);
    }

    /**
     * 页面变化事件处理
     */
    @Override
    public void onPageChanged(int pageIndex) {
        // An index at or past the page count wraps to page 0; with 7 pages, index 7 goes to page
        // 0.
        gotoPage(pageIndex >= OCSPlayerModel.getInstance().getPageCount() ? 0 : pageIndex, true);
    }

    /**
     * 页面切换
     */
    public void gotoPage(final int pageIndex, boolean canSeekFirst) {
        gotoPageAnimated(pageIndex, canSeekFirst, true);
    }

    /**
     * 页面切换
     */
    public void gotoPageAnimated(final int pageIndex, boolean canSeekFirst, boolean animated) {
        // 支持翻到第0页
        if (pageIndex != 0 && pageIndex >= OCSPlayerModel.getInstance().getPageCount()) {
            // Index 0 always passes, even when the model reports no pages; any other index at or
            // beyond the count is dropped silently.
            return;
        }
        // The move is posted, so the check below runs later against the page that is current at
        // that time, not when gotoPage was called.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                // 页面未变化，不做处理
                if (pageIndex != getCurrentPage() && OCSPlayerModel.getInstance().getPageInfo(pageIndex).startTime != OCSPlayerModel
                        .getInstance().getPageInfo(getCurrentPage()).startTime) {
                    // autoJump holds canSeekFirst only for the duration of viewPager.a and is
                    // restored right after, so it affects only listener callbacks made inside that
                    // call. The whole move is skipped when the target is already current or starts
                    // at the same time as the current page.
                    autoJump = canSeekFirst;
                    viewPager.a(pageIndex, animated);
                    // 恢复自动定位
                    autoJump = true;
                }
            }
        });
    }

    /**
     * 获取当前页面
     */
    public int getCurrentPage() {
        return viewPager.c();
    }

    /**
     * 数据回调
     */
    private DataCallback callback;

    /**
     * 课件UI初始化完成回调
     */
    public void onReady() {

    }

    /**
     * 设置数据回调
     */
    public void setCallback(DataCallback callback) {
        // The callback is read when onMediaConnecting builds an adapter and hands it to the pages,
        // so it must be set before media connects; onPrevious also reports through it.
        this.callback = callback;
    }

    @Override
    public void onTimeChanged(long millisecond) {
        // 时间轴定位时
        if (pagerAdapter != null) {
            // millisecond is narrowed to int before reaching the adapter.
            pagerAdapter.updateTime((int) millisecond);
        }
    }

    @Override
    public void onStepChanged(int pageNumber) {
        // Unlike onPageChanged, an out-of-range value is not wrapped to 0; gotoPageAnimated drops
        // it unless it is 0.
        gotoPage(pageNumber, true);
    }

    /**
     * 切换笔记页面
     */
    private void refreshLaserpen(int pageNumber) {
        // onPageProgress passes pageTime here, so pageNumber carries a page time. The laser pen
        // draws at it and copies the current page's layout attributes, and the current page's
        // whiteboard receives the same value.
        if (laserpenView != null) {
            laserpenView.drawAt(pageNumber);
            // 同步当前页面布局
            if (pagerAdapter != null && pagerAdapter.getCurrentPageView() != null) {
                laserpenView.updateLayout(pagerAdapter.getCurrentPageView().getLayoutAttributes());
            }
        }
        // 更新白板页面
        if (pagerAdapter != null && pagerAdapter.getCurrentPageView() != null) {
            pagerAdapter.getCurrentPageView().setWhiteboardPage(pageNumber);
        }
    }

    /**
     * 加载激光笔
     */
    private void loadLaserpen() {
        // 获取激光笔数据地址
        if (OCSPlayerModel.getInstance().getLessonInfo() == null
                || TextUtils.isEmpty(OCSPlayerModel.getInstance().getLessonInfo().getLaserpenUrl())) {
            // Without lesson info or a laser pen URL nothing loads and laserpenView stays null, so
            // every laser pen branch in this class does nothing.
            return;
        }
        // A non-empty result list becomes a new WhiteboardView. It is added after the pager, so it
        // draws on top of the pages.
        laserpenTask = new WhiteboardDataTask(OCSPlayerModel.getInstance().getLessonInfo().getLaserpenUrl(), true) {
            @Override
            public void onResult(Object result) {
                super.onResult(result);
                if (result != null) {
                    ArrayList<WbElementInfo> list = (ArrayList<WbElementInfo>) result;
                    if (list != null && list.size() > 0) {
                        addView(createLaserpenView(list));
                    }
                }
            }
        };
        laserpenTask.submit();
    }

    /**
     * 创建激光笔视图
     */
    private WhiteboardView createLaserpenView(ArrayList<WbElementInfo> laserpenWbElements) {
        // 使用设计尺寸初始化
        int width = ScreenAdapter.getInstance().getDesignWidth();
        int height = ScreenAdapter.getInstance().getDesignHeight();
        // The view is created at the design size at origin 0,0; refreshLaserpen later syncs it
        // with the current page's layout attributes.
        laserpenView = new WhiteboardView(context, laserpenWbElements, 0, 0, width, height, false, true);
        return laserpenView;
    }

    @Override
    public void onViewSizeChanged(int orientation) {
    }

    @Override
    public void initGestureDetector() {
        // 视图变化时，刷新激光笔与页面
        if (laserpenView != null) {
            // On a view change the laser pen re-executes, and the adapter is notified on a later
            // pass of the message queue. Through getItemPosition, that rebuilds the current page
            // from its cached layout.
            laserpenView.execute();
        }
        if (pagerAdapter != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    pagerAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * OCS播放器控件释放（释放资源）
     */
    public void release() {
        // A laser pen load still running is cancelled before the view is destroyed and detached;
        // all pages and player components are released last.
        if (laserpenTask != null && !laserpenTask.isFinished()) {
            laserpenTask.cancel(true);
        }
        if (laserpenView != null) {
            laserpenView.destroy();
            removeView(laserpenView);
            laserpenView = null;
        }
        if (pagerAdapter != null) {
            pagerAdapter.releasePages();
        }
    }

    /**
     * 播放事件监听
     */
    class PlaybackListener extends NoOpPlayerObserver {
        @Override
        public void onMediaConnecting(Player mPlayer) {
            super.onMediaConnecting(mPlayer);
            // 1、先释放相关资源
            // 2、初始化翻页适配器
            // 3、加载激光笔数据
            release();
            // release runs first so the previous media's pages and components are gone before the
            // new adapter replaces them; cnt is read once and stays fixed for this adapter.
            int cnt = OCSPlayerModel.getInstance().getPageCount();
            pagerAdapter = new OCSPagerAdapter(context, cnt, callback);
            // 使用适配器
            viewPager.a(pagerAdapter);
            loadLaserpen();
        }

        @Override
        public void onSeekCompleted(Player mPlayer, int time) {
            super.onSeekCompleted(mPlayer, time);
            if (pagerAdapter != null) {
                pagerAdapter.updateTime(time);
            }
        }

        @Override
        public void onMediaPaused() {
            super.onMediaPaused();
            // Pausing stops only the current page's child effects; cached neighbours are
            // untouched.
            if (pagerAdapter != null && pagerAdapter.getCurrentPageView() != null) {
                // 停止当前页面的特效播放
                pagerAdapter.getCurrentPageView().stopChildEffectPlayback();
            }
        }

        @Override
        public void onPageChanged(int index, int time) {
            super.onPageChanged(index, time);
        }

        @Override
        public void onPageProgress(int pageTime, int pageIndex) {
            super.onPageProgress(pageTime, pageIndex);
            // 进度变化，非题目页时更新当前页面各动画进度
            if (viewPager != null) {
                int currentPosition = viewPager.c();
                // On question pages progress is ignored, so neither the laser pen nor the page
                // animations follow the clock there.
                if (!OCSPlayerModel.getInstance().isQuestionPage(currentPosition)) {
                    // 切换激光笔绘图
                    refreshLaserpen(pageTime);
                    if (pagerAdapter != null) {
                        pagerAdapter.updateTime(pageTime);
                    }
                }
            }
        }
    }

    // 开始答题弹框
    private QuestionAlertDialog questionDialog;

    /**
     * 启动问题事件监听
     */
    class QuestionStartListener extends NoOpItemObserver {
        @Override
        public void onItemEnd(OCSItemEntity item) {
            // The dialog is built once and reused, but both buttons get fresh listeners on every
            // item end.
            if (questionDialog == null) {
                questionDialog = new QuestionAlertDialog(context);
                questionDialog.setFirstDescription(getResources().getString(R.string.ocs_msg_start_question));
                questionDialog.setFirstDescriptionTextSize(15.0F);
                questionDialog.setCancelable(false);
            }
            questionDialog.setLeftButton(getResources().getString(R.string.ocs_label_start),
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            questionDialog.dismiss();
                            // 跳转到题目页
                            int index = PlayProgress.getInstance().findNextQuestionIndex();
                            gotoPage(index, true);
                        }
                    });
            questionDialog.setRightButton(getResources().getString(R.string.ocs_label_continue_study),
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            questionDialog.dismiss();
                            // Playback restarts only when the current page is not a question page.
                            if (!OCSPlayerModel.getInstance().isCurrentPageQuestion()) {
                                PlayerFacade.getInstance().start();
                            }
                        }
                    });
            questionDialog.show();
        }
    }
}
