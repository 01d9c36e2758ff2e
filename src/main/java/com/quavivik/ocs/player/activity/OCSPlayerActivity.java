/*
 * Runs a full-screen landscape courseware player. The lesson's index.xml is parsed off the UI
 * thread. When parsing succeeds, an audio service is bound, prepared, and then drives a pager with
 * one view per courseware page. A ticker re-posts itself on each whole second of uptime and copies
 * the media position into mCurPlayerTime. While mCanSendMessage is true, it also sends a heartbeat
 * to onHandleMessage, which moves the seek bar, animates the page, turns pages at their end times
 * and starts timed pauses. Swipes, seek-bar drags and numeric commands from page views all end in
 * setCurPageItem, seekTo, pauseAudio or resumeAudio. OCSPlayerModel's lesson-progress flag (1
 * playing, 2 paused, 0 none) carries the play state across question pages.
 */
package com.quavivik.ocs.player.activity;

import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.quavivik.aop.permission.PermissionAspect;
import com.quavivik.common.async.AsyncExecutor;
import com.quavivik.common.util.Logger;
import com.quavivik.ocs.OCSPlayerCallback;
import com.quavivik.ocs.playv5.core.OCSPlayerErrors;
import com.quavivik.ocs.OCSPlayerManager;
import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.OCSPlayerUIConfig;
import com.quavivik.ocs.bullethell.LMSBulletHellView;
import com.quavivik.ocs.bullethell.model.DanmakuData;
import com.quavivik.ocs.constant.OcsConstants;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.adapter.OCSPagerAdapter;
import com.quavivik.ocs.player.djinni.LessonInfo;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.media.OCSPlayerAudioService;
import com.quavivik.ocs.player.media.AudioPlayer.CompletionCallback;
import com.quavivik.ocs.player.receiver.PlayerReceiver;
import com.quavivik.ocs.player.ui.ControllerView;
import com.quavivik.ocs.player.ui.OCSViewPager;
import com.quavivik.ocs.player.ui.OcsUiCallback;
import com.quavivik.ocs.player.ui.QuestionAlertDialog;
import com.quavivik.ocs.player.ui.StudyCompleteDialog;
import com.quavivik.ocs.player.ui.TopBarView;
import com.quavivik.ocs.player.ui.ViewPager;
import com.quavivik.ocs.player.layout.PageView;
import com.quavivik.ocs.player.util.DialogUtils;
import com.quavivik.ocs.player.util.PreferenceUtils;
import com.quavivik.ocs.player.util.WeakHandler;
import com.quavivik.ocs.playv5.device.ResourceDownloader;
import com.quavivik.ocs.playv5.device.ViewCapture;
import com.quavivik.ocs.playv5.listener.PlaybackListenerAdapter;
import com.quavivik.ocs.playv5.media.OCSPlayerConfig;
import com.quavivik.ocs.playv5.widget.BarrageSendDialog;
import com.quavivik.ocs.playv5.widget.FeedbackDialog;
import com.quavivik.ocs.progress.PlayProgress;

import java.io.File;
import java.util.Timer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Receives heartbeats as a WeakHandler.MessageListener and page commands as an
 * OcsUiCallback.CommandListener. Subclasses customise it through setupContentView,
 * setupExtendViews and the two setupExtend*Bar hooks.
 */
public class OCSPlayerActivity extends FragmentActivity implements WeakHandler.MessageListener, OcsUiCallback.CommandListener {

    /**
     * A broadcast with this action makes mBroadcastReceiver call finish(). The receiver is
     * registered at the end of onCreateBody and unregistered in finish().
     */
    public static final String ACTION_CLOSE = "com.quavivik.cctalk.ocsplayer.close";

    /**
     * Bottom control bar built in initViews. Its seek bar holds playback time in milliseconds, and
     * finish and setCompleteStatus save that value through getProgress().
     */
    protected ControllerView mPlayerControlPane;

    /** 播放进度跟随service的心跳走,心跳是1s */
    private static final int MESSAGE_DELAY = 1000;

    private Context mContext;

    /** 控制页面布局显示的时间周期 */
    private WeakHandler mHandler;

    /**
     * Media length in ms, read from the service in initUIAfterMediaPlayerPrepare. It is 0 before
     * that and after resetDataBeforePlayNext. A user drag whose progress equals it is treated as
     * reaching the end.
     */
    private int mDuration;

    /** 每次进度改变的时候，原有的进度 */
    private int mOriginalProgress;

    /** 判断是直接拖动进度跳转页面，还是自然播放页面 */
    private boolean mPageFromUser = true;

    /** 当前播放进度 */
    private int mCurrentProgress;

    /** 上一次心跳所在的整秒，倒计时每个整秒只触发一次 */
    private long mLastTimerKey = -1;

    /**
     * Number of courseware pages from the parsed model. mPageCount - 1 is the last index, where
     * automatic page turning stops and completion is checked.
     */
    private int mPageCount;

    /**
     * Top bar holding the title, the question button and the exit button. The exit button stays
     * unclickable until onServiceConnected.
     */
    private TopBarView mPlayerTopBarPane;

    /** 答题提示框 */
    private QuestionAlertDialog mClassAlertDialog;

    /** 显示课程的 PagerView */
    private OCSViewPager mOCSViewPager;

    /**
     * Created only in initUIAfterMediaPlayerPrepare, so it is null until audio is prepared. The
     * question and barrage-write handlers return early while it is null.
     */
    private OCSPagerAdapter mOCSPagerAdapter;

    /** 上一次刷新动画时的播放进度 */
    private int mLastAnimProgress = -100;

    /** 是否允许心跳发送进度消息 */
    private boolean mCanSendMessage = true;

    /** 页面倒计时 */
    private CountDownTimer mTimer;

    /**
     * Countdown bar. Its max is the countdown length in ms, and each tick animates the progress
     * down toward the remaining time.
     */
    private ProgressBar mTimerProgressBar;

    /**
     * Set when a countdown entry of 0 is reached, which means a pause with no end time. While
     * true, the heartbeat only clears mCanSendMessage. cancelPause clears it on a page change or a
     * press of play.
     */
    private boolean hasPause;

    /** 整个学习的时长 */
    private int mRealPlayTime;

    /** 当前的音乐播放实时的进度 */
    private volatile int mCurPlayerTime;

    /**
     * For media type 5, the first playing tick reads the real position. Later ticks add
     * MESSAGE_DELAY instead, so the time advances by exactly 1000 ms per playing tick.
     */
    private boolean isFirstStart = true;

    /**
     * Dialog offering the next lesson. It is kept so that a new one is not shown while the old one
     * is still showing.
     */
    private QuestionAlertDialog continueDialog;

    private FeedbackDialog mFeedbackDialog;

    /**
     * Appended to mMediaPath to form the media file path, both for the service and for
     * getMediaPath.
     */
    private String mMediaName = "/index.hjmp3";

    /**
     * Taken from the intent in onCreateBody, or a default OCSPlayerConfig when absent. It must be
     * set before setScreenConfig, which reads isScreenAlwaysOn, and it also decides whether
     * barrages are set up.
     */
    private OCSPlayerConfig mPlayerConfig;

    /** 当前课程数据 */
    protected OCSItemEntity curOCSItemEntity;

    /**
     * Set by setCompleteStatus. Pressing play while it is true first rewinds to 0 through
     * resetAudio. It is cleared by resumeAudio, by a user drag, or by selecting any page before
     * the last.
     */
    private boolean isMediaCompleted;

    /**
     * Saved resume position in ms, read from PlayProgress once the media is prepared.
     */
    private int mLastPlayPosition;

    /**
     * Saved page index. A value of 0 is treated as not stored, and the page is then found from
     * mLastPlayPosition.
     */
    private int mLastPlayPageIndex;

    /**
     * mContainer hosts fragments added by addBtnOneEvent. mLoadingLayout is shown while courseware
     * loads and hidden when the pager appears.
     */
    private LinearLayout mContainer, mLoadingLayout;

    /**
     * Bound service instance, null until onServiceConnected. pauseAudio, resumeAudio,
     * getCurrentTime and isOCSPlaying check it for null; most other callers assume connection.
     */
    private OCSPlayerAudioService mOCSPlayerAudioService;

    /** OCS播放器的回调接口 */
    private OCSPlayerCallback mOCSPlayerCallback;

    private Timer mOCSPlayerTimer;

    /**
     * Created on first use by showCompleteDialog and reused afterwards.
     */
    private StudyCompleteDialog mCompleteDialog;

    /** 打开对话框前是否正在播放 */
    private boolean mIsPlayingOriginal;

    private BarrageSendDialog mSendBarrageDialog;

    private boolean mPlayingBackground;

    /**
     * Barrage overlay, assigned only when the config turns barrages on. Otherwise it stays null,
     * and every barrage helper checks for that.
     */
    private LMSBulletHellView mLMSBulletHellView;

    public OCSPagerAdapter getViewPagerAdapter() {
        return mOCSPagerAdapter;
    }

    /**
     * Returns null until the service connection has been made.
     */
    public OCSPlayerAudioService getPlayerProxy() {
        return mOCSPlayerAudioService;
    }

    /**
     * Static join-point descriptor for onCreate. It is built once in the static block and combined
     * with the instance and argument in every onCreate call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        Factory factory = new Factory("OCSPlayerActivity.java", OCSPlayerActivity.class);
        // Describes onCreate as a method-execution join point: modifier flags "4" (protected),
        // declaring type, one Bundle parameter named savedInstanceState, no exceptions, and a void
        // return.
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.quavivik.ocs.player.activity.OCSPlayerActivity",
                        "android.os.Bundle", "savedInstanceState", "", "void"), 180);
    }

    /**
     * The woven onCreate body, run by OnCreateClosure when PermissionAspect proceeds.
     */
    static final void onCreate_aroundBody0(OCSPlayerActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        // Delegates to onCreateBody, so all lifecycle setup, including super.onCreate, happens
        // inside the around advice rather than in onCreate itself.
        activity.onCreateBody(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // The state order must match what OnCreateClosure reads.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
            Object[] state = {this, savedInstanceState, joinPoint};
            // The activity's setup is reached only through this closure. If the advice does not
            // proceed, no view, receiver or service connection is set up for this instance.
            PermissionAspect.aspectOf().aroundOnCreate(new OnCreateClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            // Any Throwable from the advice, checked ones included, is rethrown as the same object
            // rather than wrapped.
            throw rethrow$(undeclared$);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /* （非 Javadoc）
     * @see android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle) */
    private void onCreateBody(Bundle savedInstanceState) {
        // Android requires super.onCreate before any window or content work that follows.
        super.onCreate(savedInstanceState);
        // The config must be read before setScreenConfig, which uses it for the keep-screen-on
        // flag.
        mPlayerConfig = (OCSPlayerConfig) getIntent().getSerializableExtra(OcsConstants.PLAYER_CONFIG_KEY);
        if (mPlayerConfig == null) {
            mPlayerConfig = new OCSPlayerConfig();
        }
        // 设定窗口布局配置
        setScreenConfig();
        // 设定窗口布局文件
        setupContentView();
        mContext = this;
        curOCSItemEntity = OCSPlayerModel.getInstance().getCurrentItem();
        // Without a current item in the shared model, the activity closes before views, the
        // receiver or the service exist. finish() still runs its cleanup, and its failing unbind
        // and unregister calls are caught and logged.
        if (curOCSItemEntity == null) {
            finish();
            return;
        }
        // 初始化view
        initViews();
        // 初始化扩展视图
        setupExtendViews();
        //加载课程包配置文件
        loadingXMLDataBackgroud();
        if (mOCSPlayerCallback != null) {
            mOCSPlayerCallback.onOpen(curOCSItemEntity);
        }
        IntentFilter mFilter = new IntentFilter(ACTION_CLOSE);
        // Registered once per creation and unregistered in finish().
        registerReceiver(mBroadcastReceiver, mFilter);
    }

    /** 设定窗口布局文件 */
    protected void setupContentView() {
        // An overriding layout must still provide every id looked up in initViews, or those casts
        // and addView calls fail.
        setContentView(R.layout.ocs_player_main_container);
    }

    /** 添加扩展视图内容 */
    protected void setupExtendViews() {
    }

    /** 添加下部按钮条右侧的扩展按钮 */
    protected void setupExtendBottomBar(View extendView, LinearLayout.LayoutParams lp) {
        // Requires mPlayerControlPane, which exists only after initViews. setupExtendViews is the
        // first point where this can be called.
        mPlayerControlPane.addBottomRightView(extendView, lp);
    }

    /** 添加选项条右侧的扩展按钮 */
    protected void setupExtendTopBar(View extendView, LinearLayout.LayoutParams lp) {
        // Same requirement as the bottom bar: call only after initViews, for example from
        // setupExtendViews.
        mPlayerTopBarPane.addTopRightView(extendView, lp);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onBackPressed() */
    @Override
    public void onBackPressed() {
        // Back is ignored until onServiceConnected sets isPlayerPrepared. The flag is cleared
        // again while courseware loads and when the next lesson is offered.
        if (isPlayerPrepared) {
            super.onBackPressed();
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onResume() */
    @Override
    protected void onResume() {
        // Refreshes the page views when the activity comes back to the foreground. The adapter is
        // null before the first preparation.
        if (mOCSPagerAdapter != null) {
            mOCSPagerAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onPause() */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#finish() */
    @Override
    public void finish() {
        // All player cleanup happens here, not in onDestroy. Each resource is checked for null
        // because finish can run at any stage of setup.
        try {
            Logger.debug("finish the OCSPlayerActivity=====");
            // Stops the ticker first, so a tick already queued returns at once instead of touching
            // the released service.
            mTickerStopped = true;
            if (mPlayerControlPane != null) {
                // Saves the seek-bar position in ms as the resume point before the model is
                // released below.
                OCSPlayerModel.getInstance().savePlayData(mPlayerControlPane.getProgress());
            }
            if (mOCSPlayerCallback != null) {
                // The study time passed here was accumulated by the ticker at MESSAGE_DELAY per
                // heartbeat.
                mOCSPlayerCallback.onClose(curOCSItemEntity, OCSPlayerModel.getInstance().getStudyTime(), mDuration);
            }
            if (mHandler != null) {
                // Removes queued heartbeats and delayed page turns posted by command 1006.
                mHandler.removeCallbacksAndMessages(null);
            }
            if (mTimer != null) {
                // cancelTimer dereferences mTimer, so it is only called when a countdown exists.
                cancelTimer();
            }

            if (null != mOCSPlayerAudioService) {
                mOCSPlayerAudioService.release();
            }
            if (mOCSPlayerTimer != null) {
                mOCSPlayerTimer.cancel();
            }
            mCanSendMessage = false;
            mTickerStopped = true;
            // Releases the shared singletons. Nothing in this activity may read PlayProgress or
            // OCSPlayerModel data after this point.
            PlayProgress.getInstance().release();
            OCSPlayerModel.getInstance().release();
        } catch (Exception e) {
            // Even when cleanup throws part-way, the service's player is still released.
            if (null != mOCSPlayerAudioService) {
                mOCSPlayerAudioService.release();
            }

            Logger.debug("onDestroy Excption" + e.toString());
        }

        try {
            // Binding happens only after a successful parse. Unbinding a connection that was never
            // bound throws IllegalArgumentException, which is caught here.
            unbindService(mServiceConnection);
        } catch (Exception e) {
            Logger.debug("unbindService(mServiceConnection) Exception" + e.toString());
        }
        try {
            unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
            Logger.debug("unregisterReceiver(mBroadcastReceiver) Exception:" + e.toString());
        }
        try {
            // mPlayerReceiver is registered only after the service connects, so this can fail for
            // an early finish and is caught.
            unregisterReceiver(mPlayerReceiver);
        } catch (Exception e) {
            Logger.debug("unregisterReceiver(mPlayerReceiver) Exception:" + e.toString());
        }

        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


        // The overlay is released only if it exists and is still running.
        if (mLMSBulletHellView != null && mLMSBulletHellView.isRunning()) {
            mLMSBulletHellView.release();
        }

    }

    private void initAudio() {
        // Prepares the media at mMediaPath plus mMediaName, passing true for media type 5. When
        // playback ends, setCompleteStatus runs.
        mOCSPlayerAudioService.prepare(this, curOCSItemEntity.mMediaPath + mMediaName, curOCSItemEntity.mMediaType == 5, new CompletionCallback() {

            @Override
            public void onCompleted() {
                setCompleteStatus();
            }

        });
        // For types other than 5, playback starts and the pager UI is built immediately. For type
        // 5, neither happens in this method.
        if (curOCSItemEntity.mMediaType != 5) {
            resumeAudio();

            initUIAfterMediaPlayerPrepare();
        }


    }

    /**
     * Builds the pager once the media duration is known. It restores the saved page and position,
     * pauses on a question page, and finally starts the one-second ticker.
     */
    public void initUIAfterMediaPlayerPrepare() {
        mLoadingLayout.setVisibility(View.GONE);
        mOCSViewPager.setVisibility(View.VISIBLE);
        // Page views send their commands to this activity's notifyCommand through this static
        // listener.
        PageView.setCommandListener(this);
        mOCSPagerAdapter = new OCSPagerAdapter(this, mPageCount, String.valueOf(curOCSItemEntity.mLessonID));

        mOCSViewPager.setAdapter(mOCSPagerAdapter);
        // mHandler exists only from here on. The ticker that sends heartbeats to it is started at
        // the end of this method.
        mHandler = new WeakHandler(this);
        mDuration = mOCSPlayerAudioService.getDuration();

        OCSPlayerModel.getInstance().studyDuration = mOCSPlayerAudioService.getDuration();
        mPlayerControlPane.setDuration(mDuration);
        // 获取打开音频之前的值
        mLastPlayPosition = PlayProgress.getInstance().getUserPlayData().getExitTimeInMills();
        mLastPlayPageIndex = PlayProgress.getInstance().getUserPlayData().getExitPageNO();

        // A stored page index of 0 counts as absent, so the page containing the saved position is
        // used instead.
        if (mLastPlayPageIndex == 0) {
            setCurPageItem(OCSPlayerModel.getInstance().findPageIndexAt(mLastPlayPosition), false);
        } else {
            setCurPageItem(mLastPlayPageIndex, false);
        }
        // Resumes at the saved position only if it lies after the stored page's start time;
        // otherwise it resumes at that start. For example, saved 5000 ms on a page starting at
        // 8000 ms gives a seek to 8000 ms.
        if (mLastPlayPosition > OCSPlayerModel.getInstance().getPageInfo(mLastPlayPageIndex).startTime) {
            seekTo(mLastPlayPosition, true);
        } else {
            seekTo(OCSPlayerModel.getInstance().getPageInfo(mLastPlayPageIndex).startTime, true);
        }

        // 如果是答题页，那么要暂停
        if (OCSPlayerModel.getInstance().isQuestionPage(mLastPlayPageIndex)) {
            // Playback never starts on a question page; the page's own commands resume it.
            pauseAudio();
        }
        startTimer();

    }


    /**
     * Connects the barrage overlay to the control bar's switch and write button and to the current
     * item's credentials, then loads barrages. The write button stays hidden until the callback
     * below decides.
     */
    private void initBulletHell() {

        mLMSBulletHellView = (LMSBulletHellView) findViewById(R.id.bullet_hell);

        mPlayerControlPane.setBarrageSwitchListener(barrageListener);
        mPlayerControlPane.setBarrageWriteListener(writeBarrageWriteOnclickListener);
        mPlayerControlPane.hideBarrageWrite();

        String userSign = OCSPlayerModel.getInstance().getCurrentItem().mXUserSign;
        String tenantId = OCSPlayerModel.getInstance().getCurrentItem().mXTenantID;
        long lessonId = OCSPlayerModel.getInstance().getCurrentItem().mLessonID;
        String userId = OCSPlayerModel.getInstance().getCurrentItem().mUserID;
        try {
            // The user id is parsed as a number for the base time. A non-numeric id is only
            // printed and the base time is left unset.
            mLMSBulletHellView.setBaseTime(Long.parseLong(userId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLMSBulletHellView.setCredentials(userSign, tenantId, lessonId);
        mLMSBulletHellView.setCallback(new master.flame.danmaku.a.c.a() {
            @Override
            public void a(master.flame.danmaku.danmaku.model.d danmaku) {

            }

            @Override
            public void a() {
                // Runs on the UI thread. It seeks the overlay to the current whole second in ms,
                // running only when the page is not a question and audio is playing. It then shows
                // or hides the overlay and write button by the saved switch (default on), but only
                // when the model has play data.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        long currentSeconds = getCurrentTime();
                        mLMSBulletHellView.seekTo(Long.valueOf(currentSeconds * 1000L), !OCSPlayerModel.getInstance().isCurrentPageQuestion() && mOCSPlayerAudioService.isPlaying());
                        if (OCSPlayerModel.getInstance().loadPlayData() != null) {
                            // 设置是否显示弹幕开关
                            if (PreferenceUtils.getBooleanDefault("com.quavivik.ocs.barrage.switch", true)) {
                                mLMSBulletHellView.show();
                                // 显示发弹幕按钮
                                mPlayerControlPane.showBarrageWrite();
                            } else {
                                mLMSBulletHellView.hide();
                                // 隐藏发弹幕按钮
                                mPlayerControlPane.hideBarrageWrite();
                            }
                        }
                    }

                });
            }

            @Override
            public void b() {

            }

            @Override
            public void a(master.flame.danmaku.danmaku.model.f danmaku) {

            }
        });
        // Loading happens after the callback is attached, so the callback above can run for this
        // load.
        mLMSBulletHellView.loadBarrages();


    }

    /** 为第一个ContainerView设置内容 */
    public void addBtnOneEvent(Fragment f) {

        // Uses the platform FragmentManager, not the support one, because the argument is an
        // android.app.Fragment. It replaces whatever the container held.
        mContainer.setVisibility(View.VISIBLE);
        FragmentTransaction ft0 = getFragmentManager().beginTransaction();
        ft0.replace(R.id.frg_container, f);
        ft0.commit();
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_CLOSE.equals(action)) {
                finish();
            }
        }
    };

    private void loadingXMLDataBackgroud() {
        mOCSViewPager.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.VISIBLE);
        // Back is blocked from here until the service connects.
        isPlayerPrepared = false;
        AsyncExecutor.execute(new AsyncExecutor.AsyncTask<Object, Integer>(null) {

            @Override
            protected void onPostExecute(Integer result) {
                onLoadFinished(result);
            }

            @Override
            protected Integer doInBackground(Object params) {
                return loadCourseware(params);

            }

            protected Integer loadCourseware(Object params) {
                int result = 0;
                try {
                    // A result of 0 means the XML parsed. Any exception is mapped to
                    // DATA_PARSE_ERROR, so onLoadFinished always receives an int.
                    result = OCSPlayerModel.getInstance().initFromXml(curOCSItemEntity.mMediaPath, "index.xml");
                } catch (Exception e) {
                    e.printStackTrace();
                    result = OCSPlayerErrors.DATA_PARSE_ERROR.toIntValue();
                }

                if (result == 0) {
                    return 0;
                } else {
                    return result;
                }
            }

            protected void onLoadFinished(Integer result) {
                // On success: progress data is loaded, then the service is bound. The page count
                // is set before onServiceConnected can run, because the connection callback
                // arrives later on the main thread.
                if (result == 0) {
                    try {
                        // 初始化课件播放Model层
                        initModel();
                        // 初始Audio
                        initAudioService();

                        // 获取课程页的页码数
                        mPageCount = OCSPlayerModel.getInstance().getPageCount();
                        mPlayerControlPane.setPageInfo(mOCSViewPager.getCurrentItem() + 1, mPageCount);
                        // With barrages off, both the write button and the switch are hidden, and
                        // mLMSBulletHellView stays null.
                        if (mPlayerConfig.isBarrageOn()) {
                            initBulletHell();
                        } else {
                            mPlayerControlPane.hideBarrageWrite();
                            mPlayerControlPane.getBarrageCheckBox().setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                        // Exceptions during this setup are only printed. The callback's onError is
                        // not called for them.
                        e.printStackTrace();

                    }
                } else {
                    // 课件资源错误
                    if (mOCSPlayerCallback != null) {
                        // A non-zero parse result is reported to the callback with its code, and
                        // the activity closes.
                        mOCSPlayerCallback.onError(curOCSItemEntity, result, "解析课件失败");
                    }
                    finish();
                }

            }
        });

    }

    /** 初始化播放进度数据 */
    private void initModel() {

        PlayProgress indexModel = PlayProgress.getInstance();
        // Loads the saved progress that initUIAfterMediaPlayerPrepare and the playability checks
        // read later.
        indexModel.load();
    }

    private void initAudioService() {
        // 建立与OCSService的连接
        Intent audioServiceIntent = new Intent(this, OCSPlayerAudioService.class);
        // BIND_AUTO_CREATE creates the service if needed. Setup continues in
        // mServiceConnection.onServiceConnected.
        this.bindService(audioServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);

    }

    private void initViews() {
        mContainer = (LinearLayout) findViewById(R.id.frg_container);
        mLoadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);

        mOCSViewPager = (OCSViewPager) findViewById(R.id.pager_mainpage_container);
        mTimerProgressBar = (ProgressBar) findViewById(R.id.timer_progress_bar);

        // 设定Activity回调接口
        mOCSPlayerCallback = (OCSPlayerCallback) getIntent().getSerializableExtra(OcsConstants.CALLBACK_KEY);
        // The same UI config is passed to both bars.
        OCSPlayerUIConfig mOCSPlayerUIConfig = (OCSPlayerUIConfig) getIntent().getSerializableExtra(OcsConstants.CONFIG_CALLBACK_KEY);

        // 接收后台播放标记
        mPlayingBackground = getIntent().getBooleanExtra(OcsConstants.PLAYER_PLAYING_BACKGROUND_KEY, false);


        // The control bar receives the seek-bar listener and the play/pause listener defined in
        // this class.
        mPlayerControlPane = new ControllerView(this, mListener, mIControlClick, this, mOCSPlayerUIConfig);
        LinearLayout controlPaneContainer = (LinearLayout) findViewById(R.id.control_pane_container);
        controlPaneContainer.addView(mPlayerControlPane);

        mPlayerTopBarPane = new TopBarView(this, mOnClickListener, this, mOCSPlayerUIConfig);
        // 禁用退出按钮，等点击课程资源加载完毕后才可点击，
        mPlayerTopBarPane.getExitButton().setClickable(false);
        mPlayerTopBarPane.setTitle(curOCSItemEntity.mLessonName);
        LinearLayout topbarContainer = (LinearLayout) findViewById(R.id.topbar_pane_container);
        topbarContainer.addView(mPlayerTopBarPane);
        mPlayerTopBarPane.show();
        loadQestionButton();
        mPlayerControlPane.show();

        mOCSViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Keeps the model's current page in step with the pager before any question or
                // summary checks read it.
                OCSPlayerModel.getInstance().setCurrentPageIndex(position);
                // Moving to any page before the last clears the completed flag, so play no longer
                // rewinds to 0.
                if (position < mPageCount - 1) {
                    if (isMediaCompleted) {
                        isMediaCompleted = false;
                    }
                }

                // On entering a question page with no saved state (progress 0), it records 1 if
                // audio was playing or 2 if paused, so that leaving the question restores that
                // state. It skips recording only when both neighbours are also question pages.
                // Audio is then paused and both bars are hidden.
                if (OCSPlayerModel.getInstance().isQuestionPage(position)) {
                    if (OCSPlayerModel.getInstance().getLessonProgress() == 0) {
                        // 如果前后两个是question则为上面几个的跳转，不进行状态保存
                        if (!OCSPlayerModel.getInstance().isQuestionPage(position - 1) || !OCSPlayerModel.getInstance().isQuestionPage(position + 1)) {
                            // 1.Playing 2.Pause
                            int status = 2;
                            if (mOCSPlayerAudioService.isPlaying()) {
                                status = 1;
                            }
                            OCSPlayerModel.getInstance().setLessonProgress(status);
                        }

                    }
                    pauseAudio();
                    mPlayerTopBarPane.hide();
                    mPlayerControlPane.hide();
                }

                // Only for non-question pages reached by a swipe or goNext/goPre, it seeks the
                // audio to the page start. Programmatic turns pass fromUser false and skip the
                // seek.
                if (mPageFromUser && !OCSPlayerModel.getInstance().isQuestionPage(position)) {
                    mCurPlayerTime = OCSPlayerModel.getInstance().getPageInfo(position).startTime;
                    // 上一页是答题页时,seek到这一页的第二秒
                    if (OCSPlayerModel.getInstance().isQuestionPage(position - 1)) {
                        // After a question page, the seek lands 2000 ms into the page. For
                        // example, a start of 30000 ms gives 32000 ms.
                        mCurPlayerTime += 2000;
                    }
                    mOCSPlayerAudioService.seekTo(mCurPlayerTime);
                    // When heartbeats are off, nothing else would move the seek bar, so it is set
                    // directly.
                    if (!mCanSendMessage) {
                        mPlayerControlPane.setProgress(mCurPlayerTime);
                    }
                    // Restores the state saved on entering the question page, then resets the flag
                    // to 0 so that it is applied once.
                    if (OCSPlayerModel.getInstance().getLessonProgress() == 1) {
                        resumeAudio();
                        OCSPlayerModel.getInstance().setLessonProgress(0);
                    } else if (OCSPlayerModel.getInstance().getLessonProgress() == 2) {
                        pauseAudio();
                        OCSPlayerModel.getInstance().setLessonProgress(0);
                    }
                }

                // A page change ends any countdown or open pause. Both paths set mCanSendMessage
                // back to true.
                if (mTimer != null) {
                    cancelTimer();
                }
                if (hasPause) {
                    cancelPause();
                }
                mPlayerControlPane.setCurrentPage(position + 1);
                // Barrages show only on pages that are neither question nor summary pages, and
                // only while the switch is checked.
                if (isShowBarrage() && mPlayerControlPane.getBarrageCheckBox().isChecked()) {
                    showBarrage();
                } else {
                    hideBarrage();
                }
                // The overlay follows only user page changes, using mCurPlayerTime in ms. It runs
                // only when the page is not a question and audio plays.
                if (mLMSBulletHellView != null && mLMSBulletHellView.isRunning() && mPageFromUser) {
                    mLMSBulletHellView.seekTo(Long.valueOf(mCurPlayerTime), !OCSPlayerModel.getInstance().isQuestionPage(position) && mOCSPlayerAudioService.isPlaying());
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * The write button follows the overlay and is touched only when an overlay exists.
     */
    private void hideBarrage() {
        if (null != mLMSBulletHellView) {
            mLMSBulletHellView.hide();
            mPlayerControlPane.hideBarrageWrite();
        }
    }

    private void showBarrage() {

        if (null != mLMSBulletHellView) {
            mLMSBulletHellView.show();
            mPlayerControlPane.showBarrageWrite();
        }

    }

    /**
     * Both checks read the model's current page, so they hold only after onPageSelected has set
     * it.
     */
    private boolean isShowBarrage() {
        return !OCSPlayerModel.getInstance().isCurrentPageQuestion() && !OCSPlayerModel.getInstance().isCurrentPageSummary();
    }

    private void loadQestionButton() {
        // Opens the feedback dialog with a screenshot of the current screen. Playback resumes on
        // dismiss only if it was playing when the button was pressed.
        mPlayerTopBarPane.setQuestionClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getViewPagerAdapter() == null) {
                    return;
                }
                getViewPagerAdapter().resetAllGroups();
                // Shared with the barrage dialog. Whichever dialog opened last decides what both
                // dismiss listeners resume.
                mIsPlayingOriginal = mOCSPlayerAudioService.isPlaying();
                if (mIsPlayingOriginal) {
                    pauseAudio();
                }
                if (mFeedbackDialog == null) {
                    mFeedbackDialog = new FeedbackDialog(OCSPlayerActivity.this);
                    // The listener is attached only when the dialog is first created and reads
                    // mIsPlayingOriginal at dismiss time.
                    mFeedbackDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (mIsPlayingOriginal) {
                                resumeAudio();
                            }
                        }
                    });
                }

                // The screenshot is written to a fixed file under the downloader's cache root
                // before the dialog opens.
                String savePath = ResourceDownloader.getCacheRoot() + File.separator + "courseware_screenshot.jpg";
                ViewCapture.saveScreenshot(getWindow().getDecorView(), null, savePath);

                pauseAudio();
                mFeedbackDialog.show();
            }
        });
    }

    public void goNextPage() {
        // Counts as a user change, so onPageSelected seeks audio to the new page's start.
        setCurPageItem(mOCSViewPager.getCurrentItem() + 1, true);
    }

    public void goPrePage() {
        // Counts as a user change, like goNextPage, so the audio seeks to the page start.
        setCurPageItem(mOCSViewPager.getCurrentItem() - 1, true);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The exit button ends the activity; finish() does all the cleanup.
            finish();
        }
    };

    /** 播放/暂停按钮的回调 */
    private ControllerView.PlayPauseListener mIControlClick = new ControllerView.PlayPauseListener() {

        @Override
        public void onPlay() {

            // After completion, play restarts from 0 on the first page instead of at the end.
            if (isMediaCompleted) {
                resetAudio();
            }
            resumeAudio();
            if (getViewPagerAdapter() != null) {
                getViewPagerAdapter().resetAllGroups();
            }
            // Playing ends any countdown or open pause, which also turns heartbeats back on.
            if (mTimer != null) {
                cancelTimer();
            }
            if (hasPause) {
                cancelPause();
            }
        }

        @Override
        public void onPause() {
            pauseAudio();
        }
    };

    public void pauseAudio() {
        // Clearing the flag first stops the ticker from sending heartbeats and from adding study
        // time. The callback receives mCurrentProgress, the value from the last heartbeat.
        mCanSendMessage = false;
        if (null != mOCSPlayerAudioService) {
            mOCSPlayerAudioService.pause();
        }

        mPlayerControlPane.showPlayIcon();
        if (mOCSPlayerCallback != null) {
            mOCSPlayerCallback.onPause(curOCSItemEntity, mCurrentProgress, mDuration);
        }
        if (mLMSBulletHellView != null && mLMSBulletHellView.isRunning()) {
            mLMSBulletHellView.pause();
        }
    }

    public void resumeAudio() {
        isMediaCompleted = false;
        // Before onServiceConnected there is nothing to start, so nothing else is changed.
        if (null == mOCSPlayerAudioService) {
            return;
        }
        // Reached only with a connected service. It turns heartbeats back on and resumes a running
        // overlay.
        mOCSPlayerAudioService.start();
        mPlayerControlPane.showPauseIcon();
        mCanSendMessage = true;
        if (mOCSPlayerCallback != null) {
            mOCSPlayerCallback.onPlay(curOCSItemEntity, mDuration);
        }
        if (mLMSBulletHellView != null && mLMSBulletHellView.isRunning()) {
            mLMSBulletHellView.resume();
        }

    }

    /** 设定窗口布局配置 */
    private void setScreenConfig() {
        // 隐去标题栏
        // 创建全屏显示
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must come before any content is set, which is why setScreenConfig
        // runs before setupContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 设置为横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // 保持屏幕常亮
        if (mPlayerConfig.isScreenAlwaysOn()) {
            // Applied only when the config asks for it; otherwise the screen may turn off during
            // playback.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /** 心跳消息：刷新进度、自动翻页和定时暂停 */
    @Override
    public void onHandleMessage(Message msg) {
        try {
            if (null != mOCSPlayerAudioService) {
                // While an open pause, a countdown or the question dialog is active, the heartbeat
                // only switches further heartbeats off. cancelTimer, cancelPause, resumeAudio or
                // the dialog buttons turn them back on.
                if (hasPause || mTimer != null || (mClassAlertDialog != null && mClassAlertDialog.isShowing())) {
                    mCanSendMessage = false;
                } else {
                    mCurrentProgress = mCurPlayerTime;
                    mPlayerControlPane.setProgress(mCurrentProgress);
                    // The page animation is refreshed only when progress changed since the last
                    // heartbeat. The initial value of -100 makes the first heartbeat always
                    // animate.
                    if (mLastAnimProgress != mCurrentProgress) {
                        // 执行动画
                        mOCSPagerAdapter.setCurrentPageProgress(mCurrentProgress);
                        mLastAnimProgress = mCurrentProgress;
                    }
                    // For media type 5, completion is found by comparing the ticker's time with
                    // the duration, since that time is counted by the ticker.
                    if (curOCSItemEntity.mMediaType == 5) {
                        if (mCurPlayerTime >= mDuration) {
                            setCompleteStatus();
                        }
                    }
                    int currentPagePosition = mOCSViewPager.getCurrentItem();
                    // 不是答题页时，处理自动翻页和定时暂停
                    if (!OCSPlayerModel.getInstance().isQuestionPage(currentPagePosition)) {
                        // 播放进度已超过当前页的endtime
                        if (OCSPlayerModel.getInstance().pageInfos.get(currentPagePosition).endTime <= mCurrentProgress) {
                            // 静止滑动到最后一页
                            if (mPageCount - 1 == currentPagePosition) {

                            } else {
                                setCurPageItem(currentPagePosition + 1, false);
                            }
                        }
                        // Countdown entries are keyed by whole seconds in ms; each is hit once, on
                        // the first heartbeat within its second.
                        long timerKey = mCurrentProgress / 1000 * 1000L;
                        // Example: progress 12345 gives key 12000. A later heartbeat at 12999 has
                        // the same key, so there is no second lookup, and the countdown at 12000
                        // fires once.
                        Integer pauseTime = timerKey == mLastTimerKey ? null : (Integer) OCSPlayerModel.getInstance().getTimerCountdowns().get(timerKey);
                        mLastTimerKey = timerKey;
                        if (pauseTime != null) {
                            // A countdown of 0 is an open pause: the play state is saved, audio is
                            // paused and hasPause blocks heartbeats until play is pressed or the
                            // page changes.
                            if (pauseTime == 0) {
                                hasPause = true;
                                // 1.Playing 2.Pause
                                int status = 2;
                                if (mOCSPlayerAudioService.isPlaying()) {
                                    status = 1;
                                }
                                OCSPlayerModel.getInstance().setLessonProgress(status);
                                pauseAudio();
                            } else {
                                doSomethingWhenTimerStart(pauseTime);
                                // Counts down pauseTime ms with ticks every 100 ms. For example,
                                // 5000 gives about 50 ticks before onFinish clears the bar and
                                // resumes audio.
                                mTimer = new CountDownTimer(pauseTime, 100) {

                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        // Each tick starts a 350 ms animation toward the remaining
                                        // time, so the bar moves smoothly between 100 ms ticks.
                                        ObjectAnimator animator = ObjectAnimator.ofInt(mTimerProgressBar, "progress", (int) millisUntilFinished);
                                        animator.setDuration(350);
                                        animator.setInterpolator(new DecelerateInterpolator());
                                        animator.start();
                                    }

                                    @Override
                                    public void onFinish() {

                                        cancelTimer();
                                        resumeAudio();
                                    }
                                };
                                mTimer.start();
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Saves the play state as 1 or 2, pauses, and shows the countdown bar with max equal to the
     * countdown length in ms.
     */
    private void doSomethingWhenTimerStart(int pauseTime) {
        // 1.Playing 2.Pause
        int status = 2;
        if (mOCSPlayerAudioService.isPlaying()) {
            status = 1;
        }
        OCSPlayerModel.getInstance().setLessonProgress(status);
        pauseAudio();
        mTimerProgressBar.setVisibility(View.VISIBLE);
        mTimerProgressBar.setMax(pauseTime);
    }

    private void doSomethingWhenTimerFinish() {

        // Resets progress and max before hiding, so the next countdown starts from a clean bar.
        mTimerProgressBar.setProgress(0);
        mTimerProgressBar.setMax(0);
        mTimerProgressBar.setVisibility(View.GONE);

    }

    /**
     * Requires a non-null mTimer. It turns heartbeats back on and hides the countdown bar.
     */
    private void cancelTimer() {
        mCanSendMessage = true;
        mTimer.cancel();
        mTimer = null;
        doSomethingWhenTimerFinish();
    }

    private void cancelPause() {
        mCanSendMessage = true;
        hasPause = false;

    }

    private void showCompleteDialog() {
        // The dialog is not shown while the activity is finishing.
        if (!isFinishing()) {
            if (mCompleteDialog == null) {
                mCompleteDialog = new StudyCompleteDialog(this);
            }
            mCompleteDialog.show();
        }
    }

    /** 每秒轮询一次播放进度 */
    Handler mTimeHandler = new Handler();
    /**
     * Created once. The null check in startTimer keeps a second call from starting another loop.
     */
    Runnable mTicker = null;

    /**
     * The first run happens on a new thread. Every later run is posted to mTimeHandler, which was
     * created with the activity on the main thread.
     */
    private void startTimer() {
        if (mTicker == null) {
            mTicker = new Runnable() {
                @Override
                public void run() {

                    try {
                        // Set by finish, so the loop ends by not re-posting itself.
                        if (mTickerStopped){
                            return;
                        }
                        // 管你用多少毫秒，反正就走一秒钟
                        boolean playing = mOCSPlayerAudioService.isPlaying();
                        if (playing) {

                            // Media type 5 reads the real position only on the first playing tick.
                            // Later ticks add 1000 ms, so paused ticks do not advance time.
                            if (OCSPlayerModel.getInstance().getCurrentItem() != null && OCSPlayerModel.getInstance().getCurrentItem().mMediaType == 5) {
                                if (isFirstStart) {
                                    mCurPlayerTime = mOCSPlayerAudioService.getCurrentPosition();
                                    isFirstStart = false;
                                } else {
                                    mCurPlayerTime = mCurPlayerTime + MESSAGE_DELAY;
                                }

                            } else {
                                mCurPlayerTime = mOCSPlayerAudioService.getCurrentPosition();
                            }
                        }
                        // Each tick that sends a heartbeat adds exactly MESSAGE_DELAY to study
                        // time, whatever time really elapsed.
                        if (mCanSendMessage) {
                            mHandler.sendEmptyMessage(0);
                            mRealPlayTime += MESSAGE_DELAY;
                            OCSPlayerModel.getInstance().setStudyTime(mRealPlayTime);

                        }

                        /** Accurate a second */
                        long uptimeMillis = SystemClock.uptimeMillis();
                        // Posts at the next whole second of uptime. For example, 123456 gives
                        // 124000, and exactly 124000 gives 125000, so the tick never repeats at
                        // the same instant.
                        long next = uptimeMillis + (1000 - uptimeMillis % 1000);
                        mTimeHandler.postAtTime(mTicker, next);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            };
            (new Thread(mTicker)).start();
        }
    }

    private void resetAudio() {
        // Seeks to 0, then moves to page 0 as a non-user change, so onPageSelected does not seek
        // again.
        seekTo(0, false);
        setCurPageItem(0, false);
        if (mLMSBulletHellView != null && mLMSBulletHellView.isRunning()) {
            mLMSBulletHellView.seekTo(Long.valueOf(0L));
        }

    }

    /** 跳转到指定时间，并检查该位置能否播放 */
    protected void setSeekTime(final int pos) {
        seekTo(pos, false);
        userSeekTo(pos);

    }

    /** 通知OCSplayer进度条时间 */
    protected void seekTo(int position, boolean isFromUser) {
        // Updates mCurPlayerTime at once so the next heartbeat shows the new time. A user seek
        // only updates the time label, while a programmatic seek also moves the bar.
        mCurPlayerTime = position;
        mOCSPlayerAudioService.seekTo(position);
        if (isFromUser) {
            mPlayerControlPane.setCurrentTime(position);
        } else {
            mPlayerControlPane.setProgress(position);
        }
    }

    /** 进度条拖动监听 */
    private SeekBar.OnSeekBarChangeListener mListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Dragging to exactly the duration completes the lesson instead of seeking.
            if (fromUser) {
                // 表示播放到最后一页
                if (progress == mDuration) {
                    setCompleteStatus();
                } else {
                    if (isMediaCompleted) {
                        isMediaCompleted = false;
                    }
                    seekTo(progress, fromUser);

                }
            }
            // The callback is called for every change, user or programmatic, with mCurPlayerTime
            // rather than the bar value.
            if (mOCSPlayerCallback != null) {
                mOCSPlayerCallback.onProgressChanged(curOCSItemEntity, mCurPlayerTime, mDuration);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Pauses during the drag and keeps the starting progress as the rollback point for
            // userSeekTo and the onSeek callback.
            pauseAudio();
            mOriginalProgress = seekBar.getProgress();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (null != mLMSBulletHellView && mLMSBulletHellView.isRunning()) {
                mLMSBulletHellView.seekTo(Long.valueOf(seekBar.getProgress()));
            }
            if (mOCSPlayerCallback != null) {
                mOCSPlayerCallback.onSeek(curOCSItemEntity, mOriginalProgress, seekBar.getProgress(), mDuration);
            }
            // Uses the service position truncated to whole seconds. For example, 61750 ms becomes
            // 61000 ms.
            userSeekTo(getCurrentTime() * 1000);

            int index = OCSPlayerModel.getInstance().findPageIndexAt(getCurrentTime() * 1000);
            // Resumes only when the page at the new position may be played. Otherwise userSeekTo
            // has already paused and shown the question dialog.
            if (PlayProgress.getInstance().isPlayableAt(index)) {
                resumeAudio();
            }
        }
    };

    /** 用户拖动到一个新的位置，如果无法播放，那么回退到$mOriginalProgress，并且暂停 */
    private void userSeekTo(int pos) {

        // Finds the page at pos and moves there only if PlayProgress allows playing it. Otherwise
        // it rolls back to mOriginalProgress, saves 2 when pos is in a question or 1 when it is
        // not, pauses, and offers to start the questions.
        int pageIndex = OCSPlayerModel.getInstance().findPageIndexAt(pos);

        if (PlayProgress.getInstance().isPlayableAt(pageIndex)) {
            setCurPageItem(pageIndex, false);
            if (!mCanSendMessage) {
                mPlayerControlPane.setCurrentTime(pos);
            }

        } else {
            // 重置播放进度，进入过了自由播放的范围
            mPlayerControlPane.setProgress(mOriginalProgress);
            // 1.Playing 2.Pause
            OCSPlayerModel.getInstance().setLessonProgress(OCSPlayerModel.getInstance().isQuestionAtTime(pos) ? 2 : 1);
            // 显示提示框，进行答题跳转
            pauseAudio();
            showQuestionAlertDialog(mOriginalProgress);
        }

    }

    protected int getCurrentTime() {
        // Returns whole seconds, or 0 before the service connects. Callers multiply by 1000 to get
        // ms.
        return (null != mOCSPlayerAudioService) ? mOCSPlayerAudioService.getCurrentPosition() / 1000 : 0;
    }

    protected boolean isOCSPlaying() {
        return (null != mOCSPlayerAudioService) ? mOCSPlayerAudioService.isPlaying() : false;
    }

    public boolean isVideo() {
        // Media type 5 is also the type that gets counted ticker time and end detection against
        // the duration.
        return curOCSItemEntity.mMediaType == 5;
    }

    public String getMediaPath() {
        return curOCSItemEntity.mMediaPath + mMediaName;
    }

    private void setCompleteStatus() {
        try {
            isMediaCompleted = true;
            // 滑动到最后一页不发消息
            mCanSendMessage = false;
            seekTo(mOCSPlayerAudioService.getDuration(), false);
            mPlayerControlPane.showPlayIcon();
            if (mPageCount - 1 != mOCSViewPager.getCurrentItem()) {
                // Jumps to the last page as a non-user change, so onPageSelected does not seek
                // back to that page's start.
                setCurPageItem(mOCSPagerAdapter.getCount() - 1, false);
            }
            // 播放完毕后暂停
            if (mOCSPlayerAudioService.isPlaying()) {
                mOCSPlayerAudioService.pause();
            }

            // Saves the end position so the next opening resumes at the end.
            OCSPlayerModel.getInstance().savePlayData(mPlayerControlPane.getProgress());
            if (mOCSPlayerCallback != null) {
                // 播放完闭
                mOCSPlayerCallback.onComplete(curOCSItemEntity, mDuration);
            }
            // Offers the next lesson if the model has one.
            playNextOCSItem();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 拖动超出可播放范围时的答题提示框 */
    private void showQuestionAlertDialog(final int seekTime) {
        // Built once and not cancelable. The buttons are rebound on every call so they use this
        // call's seekTime.
        if (mClassAlertDialog == null) {
            mClassAlertDialog = new QuestionAlertDialog(this);
            mClassAlertDialog.setFirstDescription("开始做题");
            mClassAlertDialog.setFirstDescriptionTextSize(15.0F);
            mClassAlertDialog.setCancelable(false);
        }
        mClassAlertDialog.setLeftButton("开始", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mClassAlertDialog.dismiss();

                // Start questions: seek back to seekTime, then go to the next question page from
                // PlayProgress and turn heartbeats back on. Playback stays paused.
                mPlayerControlPane.setProgress(seekTime);
                mCurPlayerTime = seekTime;
                mOCSPlayerAudioService.seekTo(seekTime);

                // 一定把下一个question page设置到当前PageItem
                int nextQuestionPageIndex = PlayProgress.getInstance().findNextQuestionIndex();
                setCurPageItem(nextQuestionPageIndex, false);
                mCanSendMessage = true;

            }
        });
        mClassAlertDialog.setRightButton("继续学习", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Continue: seek back to seekTime, move the overlay, move to the page at that
                // time, and resume.
                mCurPlayerTime = seekTime;
                mClassAlertDialog.dismiss();
                mPlayerControlPane.setProgress(seekTime);
                mOCSPlayerAudioService.seekTo(seekTime);
                if (mLMSBulletHellView != null && mLMSBulletHellView.isRunning()) {
                    mLMSBulletHellView.seekTo(Long.valueOf(seekTime));
                }

                int pageIndex = OCSPlayerModel.getInstance().findPageIndexAt(mCurPlayerTime);
                setCurPageItem(pageIndex, false);
                resumeAudio();
                mCanSendMessage = true;
            }
        });
        mClassAlertDialog.show();
    }

    // 切换页面，fromUser 记录这次切换是否由用户触发
    private void setCurPageItem(int position, boolean fromUser) {
        // The flag is set only while setCurrentItem runs, so the page listener sees whether this
        // change was programmatic. Afterwards it is reset to true, the value for swipes.
        mPageFromUser = fromUser;
        mOCSViewPager.setCurrentItem(position);
        mPageFromUser = true;
    }

    @Override
    public void notifyCommand(int commandSystem, int[] params, Object object) {
        switch (commandSystem) {
        // Command 1000 toggles both bars.
        case 1000:
            mPlayerControlPane.toggleVisibility();
            mPlayerTopBarPane.toggleVisibility();
            break;
        // Command 1003 shows both bars.
        case 1003:
            mPlayerTopBarPane.show();
            mPlayerControlPane.show();
            break;
        // Command 1004 marks the lesson studied in PlayProgress, shows the complete dialog and
        // notifies the callback.
        case 1004:
            showCompleteDialog();
            if (mOCSPlayerCallback != null) {
                mOCSPlayerCallback.onCompleteLearning(curOCSItemEntity);
            }
            PlayProgress.getInstance().getUserPlayData().setIsStudyCompleted(true);
            break;
        case 1005:
            // Command 1005: params[0] of 0 pauses, and any other value resumes.
            if (params[0] == 0) {
                pauseAudio();
            } else {
                resumeAudio();
            }
            break;
        case 1006:
            int delay;
            // Command 1006 turns the page after 1500 ms, or at once when params[0] is 0. For
            // example, null params give 1500 ms.
            if (params == null || params[0] != 0) {
                delay = 1500;
            } else {
                delay = 0;
            }
            final int pageBefore = mOCSViewPager.getCurrentItem();
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    final int pageNow = mOCSViewPager.getCurrentItem();
                    // The turn is skipped if the page changed during the delay, so a user's own
                    // change is not overridden.
                    if (pageBefore == pageNow) {
                        setCurPageItem(pageNow + 1, true);
                    }
                }
            }, delay);

            break;
        case 1007:
            // The summary page's ratings, in the order teacher, content, design.
            int teacherRating = params[0];
            int contentRating = params[1];
            int designRating = params[2];
            if (mOCSPlayerCallback != null) {
                mOCSPlayerCallback.onSubmitSummaryPage(curOCSItemEntity, teacherRating, contentRating, designRating);
            }
            break;
        case 1009:
            // Command 1009 moves the service's surface view into the LinearLayout passed as
            // object, first removing it from its current parent.
            if (mOCSPlayerAudioService != null && mOCSPlayerAudioService.getSurfaceView() != null) {
                if (mOCSPlayerAudioService.getSurfaceView().getParent() != null) {
                    ((LinearLayout) mOCSPlayerAudioService.getSurfaceView().getParent()).removeAllViews();
                }
                ((LinearLayout) object).addView(mOCSPlayerAudioService.getSurfaceView());
            }
            break;
        case 1010:
            // Command 1010 restarts from the beginning and clears the saved play data.
            resetAudio();
            resumeAudio();
            OCSPlayerModel.getInstance().clearPlayData();
            break;
        default:
            break;
        }
    }

    /** 当页码超过最后一页执行此方法 */
    private void playNextOCSItem() {
        // Does nothing when the model has no next item.
        if (OCSPlayerModel.getInstance().hasNextItem()) {
            // onBackPressed ignores Back while this is false, and only onServiceConnected sets it
            // true.
            isPlayerPrepared = false;
            // A new dialog is not shown while one is already showing.
            if (continueDialog == null || !continueDialog.isShowing()) {
                continueDialog = DialogUtils.showConfirmDialog(mContext, "继续播放下一课？", false, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // This button only closes the dialog; the finished lesson stays on screen.
                        continueDialog.dismiss();
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        continueDialog.dismiss();
                        mOCSViewPager.setVisibility(View.GONE);
                        mLoadingLayout.setVisibility(View.VISIBLE);
                        AsyncExecutor.execute(new AsyncExecutor.AsyncTask<Object, Integer>(null) {

                            @Override
                            protected void onPostExecute(Integer result) {
                                onLoadFinished(result);
                            }

                            @Override
                            protected Integer doInBackground(Object params) {
                                return checkLesson(params);
                            }

                            protected Integer checkLesson(Object params) {
                                // Advances the model to the next item in the background, then
                                // checks whether it is available. Only a result of 0 resets the
                                // model and parses the new XML.
                                curOCSItemEntity = OCSPlayerModel.getInstance().nextItem();
                                int result = OCSPlayerManager.getInstance().checkLessonAvailable(curOCSItemEntity.mUserID, curOCSItemEntity.mUserToken, curOCSItemEntity.mLessonID, curOCSItemEntity.mMediaPath);
                                if (result == 0) {
                                    OCSPlayerModel.getInstance().setLessonInfo((LessonInfo) null);
                                    OCSPlayerModel.getInstance().reset();
                                    result = OCSPlayerModel.getInstance().initFromXml(curOCSItemEntity.mMediaPath, "index.xml");
                                }
                                return result;
                            }

                            protected void onLoadFinished(Integer result) {
                                if (result == 0) {

                                    // Clears per-lesson state, reloads progress and page count,
                                    // releases the old media and prepares the new one on the same
                                    // bound service.
                                    resetDataBeforePlayNext();
                                    initModel();

                                    mPageCount = OCSPlayerModel.getInstance().getPageCount();

                                    mOCSPlayerAudioService.release();
                                    initAudio();
                                    mPlayerControlPane.setPageInfo(mOCSViewPager.getCurrentItem() + 1, mPageCount);
                                    mPlayerTopBarPane.setTitle(curOCSItemEntity.mLessonName);
                                } else if (result == -2 || result == -4 || result == OCSPlayerErrors.DATA_PARSE_ERROR.toIntValue()) {
                                    // 解析课件失败
                                    if (mOCSPlayerCallback != null) {
                                        mOCSPlayerCallback.onError(curOCSItemEntity, result, "解析课件失败");
                                    }
                                    finish();

                                } else {
                                    // 用户权限判断失败
                                    if (mOCSPlayerCallback != null) {
                                        mOCSPlayerCallback.onError(curOCSItemEntity, result, "权限认证不通过");
                                    }
                                    finish();
                                }
                            }

                        });

                    }
                });
            }

        }
    }

    /** 播放下一个ocsitem时重置数据 */
    private void resetDataBeforePlayNext() {
        // Restores every per-lesson field to its initial value, including the -100 and -1 starting
        // values, so the first heartbeat of the next lesson animates and reads countdowns.
        mDuration = 0;
        mOriginalProgress = 0;
        mPageFromUser = true;
        mCurrentProgress = 0;
        mPageCount = 0;
        hasPause = false;
        mLastAnimProgress = -100;
        mCurPlayerTime = 0;
        mLastTimerKey = -1;
        isMediaCompleted = false;
        isFirstStart = true;
        mRealPlayTime = 0;
    }

    /** 轮询获取播放进度的定时器是否停止标志： */
    private boolean mTickerStopped = false;

    /** ocs player的Service。 */
    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast assumes the service runs in this process and returns its LocalBinder.
            OCSPlayerAudioService.LocalBinder binder = (OCSPlayerAudioService.LocalBinder) service;
            mOCSPlayerAudioService = binder.getService();
            // 启动初始化Audio
            initAudio();
            // 注册电话广播
            registerReceiver();
            // Re-enables exit and Back once the service is connected.
            mPlayerTopBarPane.getExitButton().setClickable(true);
            isPlayerPrepared = true;

        }
    };

    /**
     * Protected so subclasses can check whether the player is ready.
     */
    protected boolean isPlayerPrepared = false;

    private  PlayerReceiver mPlayerReceiver;

    /**
     * Registers once; the null check prevents a second registration. It listens for an app capture
     * action and for outgoing-call and phone-state broadcasts.
     */
    private  void registerReceiver() {
        if (mPlayerReceiver == null) {
            mPlayerReceiver = new PlayerReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("hujiangclass.action.capture");
            filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
            filter.addAction("android.intent.action.PHONE_STATE");
            registerReceiver(mPlayerReceiver, filter);
        }
    }

    CompoundButton.OnCheckedChangeListener barrageListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The switch value is saved even on question pages. It is shown or hidden at once only
            // where barrages are allowed, and onPageSelected applies it on later page changes.
            PreferenceUtils.putBooleanDefault("com.quavivik.ocs.barrage.switch", isChecked);
            if (isShowBarrage()) {
                if (isChecked) {
                    showBarrage();
                } else {
                    hideBarrage();
                }
            }

        }
    };

    View.OnClickListener writeBarrageWriteOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Needs a prepared pager and a connected service. Like the question button, it pauses
            // and resumes on dismiss only if audio was playing.
            if (getViewPagerAdapter() == null) {
                return;
            }
            getViewPagerAdapter().resetAllGroups();
            mIsPlayingOriginal = mOCSPlayerAudioService.isPlaying();
            if (mIsPlayingOriginal) {
                pauseAudio();
            }
            if (mSendBarrageDialog == null) {
                mSendBarrageDialog = new BarrageSendDialog(mContext, new PlaybackListenerAdapter() {
                    @Override
                    public void onBulletAdded(DanmakuData item) {
                        // A barrage sent from the dialog is added to the overlay immediately.
                        mLMSBulletHellView.addBarrage(item);
                    }
                });
                mSendBarrageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (mIsPlayingOriginal) {
                            resumeAudio();
                        }
                    }
                });
            }
            //把 curent seconds 传入,乘以1000 因为内部需要毫秒数
            mSendBarrageDialog.setBarrageTime(getCurrentTime() * 1000);
            // The barrage time is the current whole second in ms, and playback is paused while the
            // dialog is open.
            pauseAudio();
            mSendBarrageDialog.show();
        }
    };

}
