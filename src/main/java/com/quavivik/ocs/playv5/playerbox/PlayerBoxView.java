/*
 * Hosts a main container and a draggable small window, moves the video view and the page content
 * between them, and keeps ScreenAdapter's player size in step with whichever one is large. Player
 * events reach the inner PlayerEventListener registered with PlayerDispatcher. Seek completions,
 * page changes and some media-info events call updateForPage, which picks the swapped or unswapped
 * layout from questions, controllers and the page screen mode at a given time. Page progress
 * drives showTimerProgress, which pauses playback and drains a countdown bar. These paths share
 * isSwapped, canSwap, paused and timerStopTimes, which records the timed pauses that have already
 * fired.
 */
package com.quavivik.ocs.playv5.playerbox;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.quavivik.OcsConfig;
import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.MediaType;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.PrimaryRes;
import com.quavivik.ocs.player.djinni.PrimaryResController;
import com.quavivik.ocs.player.djinni.TimerElementInfo;
import com.quavivik.ocs.playv5.listener.DataCallback;
import com.quavivik.ocs.playv5.listener.ViewListener;
import com.quavivik.ocs.playv5.core.PlayerFacade;
import com.quavivik.ocs.playv5.core.StoryHistoryManager;
import com.quavivik.ocs.playv5.device.DensityUtil;
import com.quavivik.ocs.playv5.device.ScreenAdapter;
import com.quavivik.ocs.playv5.media.OCSVideoView;
import com.quavivik.ocs.playv5.media.Player;
import com.quavivik.ocs.playv5.observer.NoOpPlayerObserver;
import com.quavivik.ocs.playv5.observer.OrientationNotifier;
import com.quavivik.ocs.playv5.observer.PlayerDispatcher;
import com.quavivik.ocs.playv5.observer.ViewObserver;
import com.quavivik.ocs.playv5.playerbox.model.OCSPlayerShowMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有播放的容器
 */
public class PlayerBoxView extends RelativeLayout implements ViewObserver {

    /**
     * 小窗口视图
     */
    private SmallPictureView smallView;

    /**
     * 大窗口视图
     */
    private ViewGroup mainContainer;

    /**
     * Full scaled player width from ScreenAdapter. The small window is a third of it plus padding,
     * and applyPlayerSize reports a third of it while swapped.
     */
    private int playerWidth;

    private int playerHeight;

    /**
     * Receives numeric event codes from the video gesture listener. While it is null those events
     * are dropped.
     */
    private DataCallback actionListener;
    /**
     * 是否呈互换状态
     */
    private boolean isSwapped;

    /**
     * Created once in initView and set to null by release, which is why later code checks it for
     * null.
     */
    private OCSVideoView videoView;

    /**
     * While true, updateForPage returns at once. switchDisplayMode sets it to its fullMode
     * argument, and hideVideo and release clear it.
     */
    private boolean paused;

    /**
     * The view passed to setContentView, which switchDisplayMode moves between the two containers.
     */
    private View contentView;

    /**
     * 底部间距
     */
    private final static int BOTTOM_MARGIN = 55;

    /**
     * Last margins computed by updateSmallViewPosition. They stay at -1 until that first runs.
     */
    private int smallViewLeft = -1;

    private int smallViewTop = -1;

    /**
     * Gate checked by toggleSmallView. The listener clears it while a question is reached and sets
     * it again otherwise.
     */
    private boolean canSwap = true;

    /**
     * Stop timestamps of timed pauses that already fired. showTimerProgress drops an entry once
     * playback leaves that stop's 50 ms window, so the pause can fire again on a later pass.
     */
    private List<Double> timerStopTimes = new ArrayList<>();

    /**
     * Created lazily on the first timed pause and then reused.
     */
    private ProgressBar timerProgressBar;

    /**
     * Non-null only between starting a countdown and hideTimerProgress.
     */
    private Animator timerAnimator;

    /**
     * Pixels taken off each half in the side-by-side layout, and also the space between the two
     * boxes.
     */
    private final int gap = 20;

    /**
     * Every constructor ends in initView, so the inflated children, the video view and the
     * observer registrations exist however the view is built.
     */
    public PlayerBoxView(Context context) {
        super(context);
        initView();
    }

    public PlayerBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PlayerBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(21)
    public PlayerBoxView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's children here, which the two
        // findViewById calls below rely on.
        inflater.inflate(R.layout.ocs_player_box_layout, this);
        smallView = (SmallPictureView) this.findViewById(R.id.ll_small_view);
        mainContainer = (ViewGroup) this.findViewById(R.id.ll_main_view);
        // SmallPictureView calls performClick only for a tap without drag, so dragging the window
        // never swaps it.
        smallView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSmallView();
            }
        });

        // The video view uses the config's context, not this view's context.
        videoView = new OCSVideoView(OcsConfig.getInstance().getContext());
        videoView.setGestureListener(new ViewListener() {
            @Override
            public void onSeekProgress(long l, long l1) {
            }

            @Override
            public void onTimeChanged(long l, long l1) {

            }

            @Override
            public void onClick(View v) {
                // The video view's click is forwarded as code 1000 with no data.
                if (actionListener != null) {
                    actionListener.onDataResult(1000, null, null);
                }
            }

            @Override
            public void onViewDetached(View actionView) {
                // Goes forward only if a next page exists. With 5 pages, index 3 gives 4 < 5 and
                // advances, while index 4 gives 5 < 5 and stays.
                if (OCSPlayerModel.getInstance().getCurrentPageIndex() + 1 < OCSPlayerModel.getInstance().getPageCount()) {
                    PlayerFacade.getInstance().nextPage();
                }
            }

            @Override
            public void onViewAttached(View actionView) {
                if (actionListener != null) {
                    actionListener.onDataResult(1002, null, null);
                }
            }

            @Override
            public void onViewChanged(View actionView) {
                // Goes back only when the current index is at least 1.
                if (OCSPlayerModel.getInstance().getCurrentPageIndex() - 1 >= 0) {
                    PlayerFacade.getInstance().previousPage();
                }
            }
        });

        // The video starts in the small window. Page content reaches the main container later
        // through setContentView.
        setSmallViewContent(videoView);
        setShowMode(OCSPlayerShowMode.MODE_DEFAULT);
        // Registers the event listener. It holds a reference to this view through the inner class.
        PlayerDispatcher.getInstance().addObserver(new PlayerEventListener());
        OrientationNotifier.getInstance().addObserver(this);
    }

    /**
     * Re-derives both sizes after an orientation or size change. For example, a scaled width of
     * 1200 and paddingPx 20 give a small window 1200 / 3 + 40 = 440 wide.
     */
    private void refreshSize() {
        playerWidth = ScreenAdapter.getInstance().getScaledWidth();
        playerHeight = ScreenAdapter.getInstance().getScaledHeight();
        int width = (int) (playerWidth / 3.0f + 2 * SmallPictureView.paddingPx);
        int height = (int) (playerHeight / 3.0f + 2 * SmallPictureView.paddingPx);
        smallView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        // Runs before updateSmallViewPosition, which then reads the playerWidth and playerHeight
        // just stored.
        applyPlayerSize();
        updateSmallViewPosition();
    }

    /**
     * 更新布局视图
     */
    public void updateLayout() {
        // Sizes this box itself to the scaled player size, placed at the scaled origin.
        int width = ScreenAdapter.getInstance().getScaledWidth();
        int height = ScreenAdapter.getInstance().getScaledHeight();
        int leftMargin = ScreenAdapter.getInstance().scaleX(0);
        int topMargin = ScreenAdapter.getInstance().scaleY(0);

        playerWidth = width;
        playerHeight = height;

        RelativeLayout.LayoutParams params;

        // Reuses existing params so other settings on them survive. The cast assumes the parent
        // gives RelativeLayout params.
        if (getLayoutParams() == null) {
            params = new RelativeLayout.LayoutParams(width, height);
        } else {
            params = (RelativeLayout.LayoutParams) this.getLayoutParams();
            params.width = width;
            params.height = height;
        }
        params.leftMargin = leftMargin;
        params.topMargin = topMargin;
        this.setLayoutParams(params);
        // Fresh params carry no margins. updateSmallViewPosition then reads them as
        // MarginLayoutParams and sets them.
        smallView.setLayoutParams(new RelativeLayout.LayoutParams((int) (width / 3.0f + 2 * SmallPictureView.paddingPx), (int) (height / 3.0f + 2 *
                SmallPictureView.paddingPx)));
        updateSmallViewPosition();
    }

    private void layoutSideBySide() {
        // Splits the current width into two equal boxes. For example, a width of 1000 gives
        // boxWidth 480, and the second box starts at left margin 500.
        int boxWidth = this.getWidth() / 2 - gap;
        RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(boxWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        mainContainer.setLayoutParams(mainParams);

        RelativeLayout.LayoutParams smallParams = new RelativeLayout.LayoutParams(boxWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        smallParams.leftMargin = boxWidth + gap;
        smallView.setLayoutParams(smallParams);
        // Turns off the small window's dragging and tapping in the side-by-side layout.
        smallView.setTouchEnabled(false);
    }

    /**
     * 设置模式
     *
     * @param showMode 显示模式
     */
    public void setShowMode(OCSPlayerShowMode showMode) {
        // Any mode other than these two leaves the layout unchanged.
        if (showMode == OCSPlayerShowMode.MODE_DEFAULT) {
            enableSmallView();
        } else if (showMode == OCSPlayerShowMode.MODE_ONE_COMPARE_ONE) {
            layoutSideBySide();
        }
    }

    /**
     * Affects touch only. Whether a tap swaps is still governed by canSwap.
     */
    private void enableSmallView() {
        smallView.setTouchEnabled(true);
    }

    private void setSmallViewEnabled(boolean enabled) {
        canSwap = enabled;
    }

    /**
     * 点击小窗口时交换大小窗口内容
     */
    public void toggleSmallView() {
        // A tap is ignored while canSwap is false. Otherwise the swap is followed by
        // applyPlayerSize, so ScreenAdapter's size matches the container that now holds the
        // player.
        if (canSwap) {
            swapViews();
            applyPlayerSize();
        }
    }

    /**
     * 交换视图
     */
    private void swapViews() {
        // Only the main container's first child is moved, and any other children are dropped by
        // removeAllViews.
        isSwapped = !isSwapped;

        View smallContent = smallView.getSmallContent();
        View mainContent = mainContainer.getChildAt(0);
        // A View can have only one parent, so mainContent leaves the main container before
        // entering the small window. setSmallContent removes the old small content before adding
        // the new one.
        mainContainer.removeAllViews();
        smallView.setSmallContent(mainContent);

        // smallContent is null when the small window held only its background.
        if (smallContent != null) {
            mainContainer.addView(smallContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * 隐藏视频视图
     */
    public void hideVideo() {
        paused = false;
        // Undoes a swap first, so the layout and ScreenAdapter size are back in the unswapped
        // state before the video is hidden.
        if (isSwapped()) {
            swapViews();
            applyPlayerSize();
        }
        if (videoView != null) {
            videoView.reset();
            // The parent is whichever container holds the video, and that whole container is
            // hidden.
            View videoParent = (View) videoView.getParent();
            videoParent.setVisibility(GONE);
        }
        hideTimerProgress();
    }

    /**
     * 销毁播放器
     */
    public void release() {
        paused = false;
        // Clearing the small window also removes its background child, not only the content.
        mainContainer.removeAllViews();
        smallView.removeAllViews();

        if (null != videoView) {
            videoView.release();
            videoView = null;
        }
        hideTimerProgress();
    }

    /**
     * 查询当前是否交换中
     *
     * @return 交换状态
     */
    private boolean isSwapped() {
        return isSwapped;
    }

    private void applyPlayerSize() {
        // While swapped, the player occupies the small window, so a third is reported. For
        // example, 1280x720 becomes 426x240.
        int playerRealWidth = playerWidth;
        int playerRealHeight = playerHeight;
        if (isSwapped) {
            playerRealWidth = (int) (playerWidth / 3.0f);
            playerRealHeight = (int) (playerHeight / 3.0f);
        }

        ScreenAdapter.getInstance().setScreenSize(playerRealWidth, playerRealHeight);
        // Observers registered with OrientationNotifier are told the size changed after the new
        // size is stored.
        OrientationNotifier.getInstance().notifyViewSizeChanged();
    }

    /**
     * 隐藏小球弹窗
     */
    public void hideSmallView() {
        smallView.setVisibility(GONE);
    }

    /**
     * Added without explicit params, alongside anything already in the main container.
     */
    public void setContentView(View view) {
        contentView = view;
        mainContainer.addView(view);
    }

    public void setActionListener(DataCallback actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * 设置小球状态可见可隐藏
     */
    public void updateSmallViewVisibility() {
        mainContainer.setVisibility(VISIBLE);
        // The window is hidden when it holds nothing or holds the video, and shown only for other
        // content.
        if (smallView.isEmpty() || smallView.getSmallContent() instanceof OCSVideoView) {
            smallView.setVisibility(GONE);
        } else {
            smallView.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置小球内容
     *
     * @param view 显示内容
     */
    public void setSmallViewContent(View view) {
        smallView.setSmallContent(view);
        updateSmallViewPosition();
    }

    private void updateSmallViewPosition() {
        // Places the window at the bottom-right, lifted by the scaled bottom margin. For example,
        // 1200x675 with paddingPx 20 gives 440x265, left 760, and top 675 - 265 - scaleDim(55).
        int width = (int) (playerWidth / 3.0f + 2 * SmallPictureView.paddingPx);
        int height = (int) (playerHeight / 3.0f + 2 * SmallPictureView.paddingPx);

        // Requires the small window's params to be margin params, as refreshSize and updateLayout
        // set them.
        ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) smallView.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        smallViewLeft = playerWidth - width;
        smallViewTop = playerHeight - height - ScreenAdapter.getInstance().scaleDim(BOTTOM_MARGIN);
        layoutParams.leftMargin = smallViewLeft;
        layoutParams.topMargin = smallViewTop;
        smallView.setLayoutParams(layoutParams);
    }

    @Override
    public void onViewSizeChanged(int state) {
        // The state argument is ignored. Every notification recomputes all sizes.
        refreshSize();
    }

    @Override
    public void initGestureDetector() {

    }

    public void switchDisplayMode(boolean fullMode) {
        // Blocks automatic relayout in updateForPage while full mode is on.
        paused = fullMode;
        // In this method isSwapped means the video is in the main container. Nothing moves if the
        // requested state already holds. In either direction the small window ends up hidden.
        if (isSwapped != fullMode) {
            isSwapped = fullMode;
            mainContainer.removeAllViews();
            if (fullMode) {
                smallView.setSmallContent(contentView);
                mainContainer.addView(videoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                smallView.setSmallContent(videoView);
                mainContainer.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            smallView.setVisibility(View.GONE);
        }
    }

    /**
     * 根据当前时间调整大小窗口
     *
     * @param time 时间位置
     */
    private void updateForPage(int time) {
        // Time is in milliseconds. The question check wins first. A controller then either forces
        // the swapped state (when it is visible and either it or the page is full screen), leaves
        // the layout as is (visible, not full screen), or forces unswapped (invisible). With no
        // controller, a video lesson is swapped and any other lesson type is not.
        if (paused || videoView == null) {
            return;
        }

        boolean isQuestionAtTime = OCSPlayerModel.getInstance().isQuestionAtTime(time);
        PrimaryResController controller = findController(time);
        int currentPage = OCSPlayerModel.getInstance().findPageIndexAt(time);
        PageInfo pageInfo = OCSPlayerModel.getInstance().getPage(currentPage);
        // A page counts as full mode only when its screen mode is the string "0". A null page or
        // screen gives false.
        boolean isFullMode = pageInfo != null && pageInfo.getScreen() != null && "0"
                .equals(pageInfo.getScreen()
                        .getMode());
        boolean isControllerVisible = controller != null && controller.getVisible();
        boolean isControllerFullMode = controller != null && controller.getFullscreen();
        MediaType mediaType = null;

        if (OCSPlayerModel.getInstance().getLessonInfo() != null) {
            mediaType = OCSPlayerModel.getInstance().getLessonInfo().getLessonMediaType();
        }

        if (isQuestionAtTime) {
            showMainView();
        } else if (controller != null) {
            if (isControllerVisible) {
                if (isControllerFullMode || isFullMode) {
                    showSmallView();
                }
            } else {
                showMainView();
            }
        } else {
            //默认显示视频全屏
            if (mediaType != null && mediaType == MediaType.VIDEO) {
                showSmallView();
            } else {
                showMainView();
            }
        }
        // The small window shows only for a visible, non-full-screen controller on a
        // non-full-screen page outside a question.
        smallView.setVisibility(isControllerVisible && !isControllerFullMode && !isFullMode && !isQuestionAtTime ? VISIBLE : GONE);
        mainContainer.setVisibility(View.VISIBLE);
    }

    private void showMainView() {
        if (isSwapped()) {
            toggleSmallView();
        }
    }

    private void showSmallView() {
        if (!isSwapped()) {
            toggleSmallView();
        }
    }

    /**
     * 返回某时间对应的控制器
     */
    private PrimaryResController findController(int time) {
        // Controller times are seconds, compared inclusively against a time in milliseconds. For
        // example, start 5 and end 12 match 5000 through 12000. The break leaves only the inner
        // loop, so a match in a later resource replaces an earlier one.
        PrimaryResController controller = null;

        List<PrimaryRes> primaryResList = StoryHistoryManager.getInstance().getPrimaryResList();
        if (primaryResList != null && primaryResList.size() > 0) {
            for (PrimaryRes primaryRes : primaryResList) {
                PrimaryRes resource = primaryRes;
                List<PrimaryResController> controllerList = resource.getControllerList();
                if (controllerList != null && controllerList.size() > 0) {
                    for (int j = 0; j < controllerList.size(); j++) {
                        PrimaryResController res = controllerList.get(j);
                        if (time >= res.getStartTime() * 1000 && time <= res.getEndTime() * 1000) {
                            controller = res;
                            break;
                        }
                    }
                }
            }
        }

        return controller;
    }

    private void showTimerProgress(int time) {
        // Uses the current page index rather than the page at the given time.
        int currentPage = OCSPlayerModel.getInstance().getCurrentPageIndex();
        PageInfo pageInfo = OCSPlayerModel.getInstance().getPage(currentPage);
        if (pageInfo == null) {
            return;
        }

        List<TimerElementInfo> timerInfoList = pageInfo.getTimerListInfo();
        if (timerInfoList == null || timerInfoList.size() <= 0) {
            return;
        }

        TimerElementInfo timer = null;
        // A timer fires when the time is within 50 ms of its absolute stop and it is not in
        // timerStopTimes. For example, page start 30 and stop 4.5 give 34500, so times 34451 to
        // 34549 match. The loop stops at the first timer inside its window, whether it fired or
        // not.
        for (int index = 0; index < timerInfoList.size(); index++) {
            timer = timerInfoList.get(index);
            if (Math.abs(time - toAbsoluteMillis(timer.getStopTimestamp())) < 50) {
                if (timerStopTimes.indexOf(timer.getStopTimestamp()) == -1) {
                    // 没有执行过的定时暂停
                    break;
                }
                timer = null;
                break;
            } else {
                // A timer outside its window is forgotten, so it can pause again when playback
                // comes back to it.
                if (timerStopTimes.indexOf(timer.getStopTimestamp()) >= 0) {
                    timerStopTimes.remove(timer.getStopTimestamp());
                }
            }
            // Cleared each pass, so a loop that finds no match ends with null.
            timer = null;
        }

        if (timer == null) {
            return;
        }

        PlayerFacade.getInstance().pause();

        // Added once to this RelativeLayout with no rules, so the 8 dp bar sits at the top-left
        // across the full width.
        if (timerProgressBar == null) {
            timerProgressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            timerProgressBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext
                    (), 8.0f)));
            timerProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.ocs_pause_timer_progress));
            timerProgressBar.setVisibility(GONE);
            addView(timerProgressBar);
        }

        // The int cast binds before the multiplication, so any fractional countdown is truncated
        // first. For example, 2.7 becomes 2000 ms.
        int duration = (int) timer.getCountDown() * 1000;
        timerProgressBar.setMax(duration);
        // Progress runs from full to zero, so the bar drains over the countdown.
        timerAnimator = ObjectAnimator.ofInt(timerProgressBar, "progress", duration, 0);

        final boolean autoPlay = timer.getIsAutoPlay();

        timerAnimator.addListener(new Animator.AnimatorListener() {
            // Animator calls onAnimationEnd after onAnimationCancel. This flag stops auto-play
            // when hideTimerProgress cancels the countdown.
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                timerProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                hideTimerProgress();
                if (autoPlay && !cancelled) {
                    PlayerFacade.getInstance().start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        timerAnimator.setDuration(duration);
        timerAnimator.setInterpolator(new LinearInterpolator());
        timerAnimator.start();

        // Recorded so that later progress ticks still inside the 50 ms window do not pause again.
        timerStopTimes.add(timer.getStopTimestamp());
    }

    /**
     * Adds the page start and the stop offset (both in seconds) and converts to milliseconds. The
     * current page must exist, which showTimerProgress checks before calling this.
     */
    private double toAbsoluteMillis(double stopTimestamp) {
        int currentPage = OCSPlayerModel.getInstance().getCurrentPageIndex();
        return (OCSPlayerModel.getInstance().getPage(currentPage).getStartTime() + stopTimestamp) * 1000;
    }

    public void hideTimerProgress() {
        // Null members are skipped, so this can be called with no countdown ever created.
        if (timerAnimator != null) {
            timerAnimator.cancel();
            timerAnimator = null;
        }
        if (timerProgressBar != null) {
            timerProgressBar.setProgress(0);
            timerProgressBar.setMax(0);
            timerProgressBar.setVisibility(GONE);
        }
    }

    /**
     * 播放器事件通知
     */
    class PlayerEventListener extends NoOpPlayerObserver {
        /**
         * 视频播放完成后是否锁定视频画中画拖拽
         */
        private boolean isPageLocked;

        @Override
        public void onMediaPrepared(Player player) {
            super.onMediaPrepared(player);

            /**
             * 重置并且设置渲染器-完全类似与VideoView
             */
            if (videoView != null) {
                // Rebinds the video view to the newly prepared player. The render type value is
                // passed through as given.
                videoView.reset();
                videoView.setRenderType(0x2);
                videoView.setMediaController(player);
            }
        }

        /**
         * 播放媒体
         *
         * @param player 媒体对象
         */
        @Override
        public void onMediaStarted(Player player) {
            super.onMediaStarted(player);
            // Any countdown still showing is dropped once playback starts.
            hideTimerProgress();
        }

        /**
         * 开始快进或后退
         *
         * @param player 视图
         */
        @Override
        public void onSeekStarted(Player player, int time) {
            super.onSeekStarted(player, time);
            // Seeking abandons a running countdown. Its stop is forgotten later if the seek leaves
            // the 50 ms window.
            hideTimerProgress();
        }

        /**
         * 快进或后退完成
         *
         * @param player 视图
         */
        @Override
        public void onSeekCompleted(Player player, int value) {
            super.onSeekCompleted(player, value);

            /**
             * 更新布局
             */
            updateForPage(value);
            // On a question the content is brought back to the main container, the small window is
            // hidden and swaps are blocked until a non-question seek completion re-enables them.
            isPageLocked = OCSPlayerModel.getInstance().isQuestionAtTime(value);

            // This runs after updateForPage. A question time therefore ends unswapped, with the
            // window hidden and swapping blocked.
            if (isPageLocked) {
                if (isSwapped()) {
                    toggleSmallView();
                }
                smallView.setVisibility(View.GONE);
                setSmallViewEnabled(false);
            } else {
                setSmallViewEnabled(true);
            }
        }

        /**
         * 当前页面改变
         *
         * @param segmentIndex 当前播放时间
         * @param pageIndex    页面索引
         */
        @Override
        public void onPageChanged(int segmentIndex, int pageIndex) {
            super.onPageChanged(segmentIndex, pageIndex);

            // The page is read from the model, not from the pageIndex argument.
            int currentPage = OCSPlayerModel.getInstance().getCurrentPageIndex();
            int videoSubIndex = OCSPlayerModel.getInstance().getPageCount();

            // Out-of-range indexes and question pages leave the layout untouched.
            if (currentPage < 0 || currentPage >= videoSubIndex) {
                return;
            }

            if (OCSPlayerModel.getInstance().isQuestionPage(currentPage)) {
                return;
            }

            updateForPage(segmentIndex);

            // Looks ahead when the page at the given time lies past the current one and the
            // current page is not the last. With 5 pages, current 2 and a found index of 3, it
            // checks page 3. The decrement runs only when the first test holds.
            if (currentPage < OCSPlayerModel.getInstance().findPageIndexAt(segmentIndex) && --videoSubIndex != currentPage) {
                if (OCSPlayerModel.getInstance().isQuestionPage(++currentPage)) {
                    if (isSwapped()) {
                        toggleSmallView();
                    }
                    smallView.setVisibility(View.GONE);
                    setSmallViewEnabled(false);
                } else {
                    setSmallViewEnabled(true);
                }
            }
        }

        @Override
        public void onPageProgress(int segmentIndex, int pageIndex) {
            super.onPageProgress(segmentIndex, pageIndex);
            // The first argument is passed on as the time to test against timer stops.
            showTimerProgress(segmentIndex);
        }

        @Override
        public void onMediaInfo(Player player, int type, int extra) {
            super.onMediaInfo(player, type, extra);

            // Only info type 3 triggers a relayout at the player's position, and only type 10003
            // refreshes the video surface. Other types do nothing here.
            if (type == 3) {
                updateForPage(player.getCurrentPosition());

            } else if (type == 10003) {
                if (videoView == null) {
                    return;
                }
                videoView.refreshSurface();
            }
        }
    }
}
