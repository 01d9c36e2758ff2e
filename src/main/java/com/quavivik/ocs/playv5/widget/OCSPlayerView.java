/*
 * Hosts a courseware lesson player as a view: it inflates a layout holding the courseware page
 * box, a control bar, a loading container, a barrage overlay and a custom slot, then opens lessons
 * from a list of item entities. openLessonListAt stores the list in the OCSPlayerModel singleton
 * and either builds a video-only lesson or runs loadEntity, whose background task decrypts or
 * checks the lesson before startPlayback resumes from the saved story history. Player events reach
 * the inner PlaybackListener through PlayerDispatcher, and courseware events reach
 * CoursewareEventListener as DataCallback codes; both drive the loading, error and guide overlays
 * and forward state to the host's OCSPlayerCallback. Lesson state lives in shared singletons
 * (OCSPlayerModel, PlayerFacade, StoryHistoryManager, PlayProgress), which
 * disableOrientationListener and exitLesson save, report and release.
 */
package com.quavivik.ocs.playv5.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quavivik.OcsConfig;
import com.quavivik.common.util.FileUtils;
import com.quavivik.common.util.Logger;
import com.quavivik.common.util.NetworkUtils;
import com.quavivik.framework.report.ErrorReporter;
import com.quavivik.ocs.OCSPlayerCallback;
import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.bullethell.LMSBulletHellView;
import com.quavivik.ocs.bullethell.model.DanmakuData;
import com.quavivik.ocs.decrypt.CoursewareDecrypt;
import com.quavivik.ocs.decrypt.model.OCSDecryptData;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.LessonInfo;
import com.quavivik.ocs.player.djinni.MediaType;
import com.quavivik.ocs.player.djinni.XmlVersion;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.ui.QuestionAlertDialog;
import com.quavivik.ocs.player.ui.StudyCompleteDialog;
import com.quavivik.ocs.player.util.DialogUtils;
import com.quavivik.ocs.player.util.PreferenceUtils;
import com.quavivik.ocs.playv5.base.BaseOCSPlayerView;
import com.quavivik.ocs.playv5.listener.DataCallback;
import com.quavivik.ocs.playv5.listener.PlaybackListenerAdapter;
import com.quavivik.ocs.playv5.core.OCSPlayerErrors;
import com.quavivik.ocs.playv5.core.PlayerFacade;
import com.quavivik.ocs.playv5.core.PlayerManager;
import com.quavivik.ocs.playv5.core.StoryHistoryManager;
import com.quavivik.ocs.playv5.core.TaskExecutor;
import com.quavivik.ocs.playv5.core.task.BaseCallbackTask;
import com.quavivik.ocs.playv5.device.PlayerPreferences;
import com.quavivik.ocs.playv5.device.PlayerUtils;
import com.quavivik.ocs.playv5.device.ResourceDownloader;
import com.quavivik.ocs.playv5.device.ScreenAdapter;
import com.quavivik.ocs.playv5.device.ViewCapture;
import com.quavivik.ocs.playv5.font.FontManager;
import com.quavivik.ocs.playv5.media.OCSPlayerConfig;
import com.quavivik.ocs.playv5.media.Player;
import com.quavivik.ocs.playv5.model.OCSSavedState;
import com.quavivik.ocs.playv5.model.PlayerComponentList;
import com.quavivik.ocs.playv5.model.StoryHistory;
import com.quavivik.ocs.playv5.observer.ItemDispatcher;
import com.quavivik.ocs.playv5.observer.NoOpPlayerObserver;
import com.quavivik.ocs.playv5.observer.OrientationNotifier;
import com.quavivik.ocs.playv5.observer.PlayerDispatcher;
import com.quavivik.ocs.playv5.observer.ProgressDispatcher;
import com.quavivik.ocs.playv5.playerbox.PlayerBoxView;
import com.quavivik.ocs.playv5.ui.element.BaseElementView;
import com.quavivik.ocs.playv5.ui.page.OCSPlayerCourseware;
import com.quavivik.ocs.playv5.widget.loading.LoadingView;
import com.quavivik.ocs.playv5.widget.loading.OCSLoadingContainer;
import com.quavivik.ocs.playv5.widget.loading.OCSPlayerLoadingView;
import com.quavivik.ocs.progress.PlayProgress;
import com.quavivik.stats.OcsStatistics;
import com.quavivik.trunk.TrunkFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Player view built on BaseOCSPlayerView; its children are created in onInitPlayer, so the setters
 * below that touch containers need that method to have run first.
 */
public class OCSPlayerView extends BaseOCSPlayerView {
    /**
     * decryptAndLoad turns every nonzero status into this code after reporting the failure itself,
     * so loadEntity's onResult skips a second ErrorReporter call for it.
     */
    private static final int ERROR_CODE_UNKNOWN = -8947848;
    /**
     * Context saved in onInitPlayer and used to build child views, show dialogs and toasts, and
     * check network state.
     */
    private Context playerContext;

    private boolean lessonLoaded;

    /**
     * Holds the courseware as its content view; kept GONE until startPlayback, and hidden again
     * when the continue dialog moves to the next item.
     */
    private PlayerBoxView playerBox;
    /**
     * Kept so showContinueDialog opens no second dialog while one is still showing.
     */
    private QuestionAlertDialog nextDialog;
    /**
     * Created on the first showCompletion call and reused after that.
     */
    private StudyCompleteDialog fullScreenHelper;
    /**
     * Set by startPlayback just before its resume seek and cleared by the first onSeekCompleted
     * that follows.
     */
    private boolean seeking;

    // 课件viframe
    private OCSPlayerCourseware courseware;
    /**
     * Replaceable through setLoadingView; showLoading and hideLoading always act on the current
     * instance.
     */
    private LoadingView loadingView;
    private OCSLoadingContainer loadingContainer;
    /**
     * Created on the first showGuide call that passes hasGuide; removed from this view when
     * dismissed and added again on the next showing.
     */
    private OCSGuideView guideView;
    private RelativeLayout controlContainer;
    /**
     * Starts as an OCSPlayerControlView and can be swapped by setControlView; the casts to that
     * class in the guide listener and in CoursewareEventListener are guarded by instanceof.
     */
    private PlayerEventListener controlView;
    private RelativeLayout customContainer;
    /**
     * Barrage overlay. The helpers at the end of the class act on it only after isPrepared is
     * true, while onInitPlayer's callbacks and onMediaPrepared call it directly.
     */
    private LMSBulletHellView bulletHellView;
    /**
     * Created lazily by showError and added as the last child, so it draws above the layout's
     * children.
     */
    private OCSPlayErrorView errorView;
    /**
     * Host listener set through setCallback; it gets open, playback, progress, error, completion
     * and close events for the model's current item.
     */
    protected OCSPlayerCallback callback;
    /**
     * Reopens the model's current item list at its current item. The error view's refresh action
     * uses it.
     */
    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // If the current item is not in the list, indexOf returns -1 and openLessonListAt
            // falls back to index 0.
            OCSPlayerView.this.openLessonListAt(OCSPlayerModel.getInstance().getItems(),
                    OCSPlayerModel.getInstance().getItems().indexOf(OCSPlayerModel.getInstance().getCurrentItem()));
        }
    };

    public OCSPlayerView(Context context) {
        this(context, null);
    }

    public OCSPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OCSPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public OCSPlayerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onInitPlayer(Context context) {
        this.playerContext = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as root attaches the layout's children directly to this view, so
        // findViewById on rootView and on this find the same children.
        View rootView = inflater.inflate(R.layout.ocs_player_view, this);

        // 课件与小窗
        playerBox = (PlayerBoxView) rootView.findViewById(R.id.player_box);
        // One listener serves the courseware, the player box actions and the loading container, so
        // all their DataCallback codes meet in a single switch.
        CoursewareEventListener coursewareEventListener = new CoursewareEventListener();
        courseware = new OCSPlayerCourseware(context);
        courseware.setCallback(coursewareEventListener);
        playerBox.setContentView(courseware);
        playerBox.updateSmallViewVisibility();
        playerBox.setVisibility(GONE);
        playerBox.setActionListener(coursewareEventListener);

        // 控制
        controlContainer = (RelativeLayout) rootView.findViewById(R.id.player_control);
        controlView = new OCSPlayerControlView(playerContext);
        ((OCSPlayerControlView)controlView).setControlListener(new PlaybackListenerAdapter() {
            // Only these playback events are handled; onResumeSeek is overridden to do nothing.
            @Override
            public void onResumeSeek() {
            }

            @Override
            public void onRefresh() {
                // 把当前截屏保存到本地
                final String path = ResourceDownloader.getCacheRoot() + File.separator + "courseware_screenshot.jpg";
                // Saves a capture of this whole view to a fixed file under the download cache
                // root, so each refresh overwrites the previous screenshot.
                ViewCapture.saveScreenshot(OCSPlayerView.this, null, path);
            }

            @Override
            public void onSeekEnd() {
                // A seek-end event from the controls steps back five seconds through seekBackward.
                seekBackward();
            }

            @Override
            public void onBufferStart() {
                // Buffering start tries the second guide step; playback is paused only when the
                // guide was actually shown, and onGuideDismissed resumes it.
                if(showGuide(1)){
                    pausePlayback();
                }
            }

            @Override
            public void onPause() {
                // Pause and play also try the second guide step; hasGuide passes for a step only
                // once, so only the first of these events shows it.
                showGuide(1);
            }


            @Override
            public void onPlay() {
                showGuide(1);
            }

            //接收输入框发送回来的弹幕对象，添加到弹幕视图中
            @Override
            public void onBulletAdded(DanmakuData data) {
                // A barrage item typed into the input box is added straight to the overlay.
                bulletHellView.addBarrage(data);
            }

            @Override
            public void onVisibilityChanged(boolean isVisible) {
                // The control bar's barrage switch shows or hides the overlay without pausing it.
                if (isVisible) {
                    bulletHellView.showBarrage();
                } else {
                    bulletHellView.hideBarrage();
                }
            }
        });
        controlContainer.addView((View) controlView);

        customContainer = (RelativeLayout) findViewById(R.id.custom_layout);

        // 加载
        loadingContainer = (OCSLoadingContainer) rootView.findViewById(R.id.player_loading);
        loadingContainer.setCallback(coursewareEventListener);
        loadingView = new OCSPlayerLoadingView(playerContext);
        loadingContainer.addView((View) loadingView);

        bulletHellView = (LMSBulletHellView) rootView.findViewById(R.id.bullet_hell);

        //Barrage
        bulletHellView.setDrawCallback(new master.flame.danmaku.a.c.a() {
            @Override
            public void a() {

                boolean isQuestionPage = OCSPlayerModel.getInstance().isCurrentPageQuestion();
                // A position of 0 is skipped, so the barrage time is left as it is before playback
                // has moved.
                if(PlayerFacade.getInstance().getPosition() > 0) {
                    setBulletHellTime(PlayerFacade.getInstance().getPosition());
                }

                // && binds tighter than ||, so this reads: a question page, or a guide view that
                // exists and is shown.
                if(isQuestionPage || guideView != null && guideView.isShown()){
                    pauseBulletHell();
                }

                // The switch defaults to true, so the barrage appears unless the preference was
                // explicitly stored as false.
                if(PreferenceUtils.getBooleanDefault("com.quavivik.ocs.barrage.switch", true))
                    bulletHellView.showBarrage();
            }

            @Override
            public void a(master.flame.danmaku.danmaku.model.f timer) {
            }

            @Override
            public void a(master.flame.danmaku.danmaku.model.d danmaku) {

            }

            @Override
            public void b() {

            }

        });

        // The overlay starts hidden; the draw callback above or the control bar's visibility event
        // shows it.
        bulletHellView.hideBarrage();

        // Each call registers a fresh PlaybackListener; releaseManagers clears every
        // PlayerDispatcher observer, including this one.
        PlayerDispatcher.getInstance().addObserver(new PlaybackListener());
        // Taking focus lets onKeyDown receive BACK while the player is on screen.
        setFocusableInTouchMode(true);
        requestFocus();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        OCSSavedState ss = new OCSSavedState(superState);
        // The item list and current item are read from the model singleton, not from this view.
        ss.items = (ArrayList) OCSPlayerModel.getInstance().getItems();
        // A null list stores position 0; a current item missing from the list stores -1.
        ss.position = ss.items == null ? 0 : ss.items.indexOf(OCSPlayerModel.getInstance().getCurrentItem());
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Any other state type goes straight to the superclass and leaves the model untouched.
        if (!(state instanceof OCSSavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        Logger.info("onRestoreInstanceState");

        OCSSavedState ss = (OCSSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Only the model is restored here; the lesson is not reopened and playback is not
        // restarted by this method.
        OCSPlayerModel.getInstance().setItemIndex(ss.position);
        OCSPlayerModel.getInstance().setItems(ss.items);
    }

    public void setCallback(OCSPlayerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onLayoutSizeChanged(int width, int height) {
        // Resizes the box and sizes the barrage to a third of the new height, e.g. 1080 gives 360;
        // the barrage scrolls at full speed in landscape and at 0.6 in portrait.
        playerBox.updateLayout();
        ViewGroup.LayoutParams bulletHellLayout = bulletHellView.getLayoutParams();
        bulletHellLayout.height = (int) (height / 3);
        float scaleSpeed = PlayerUtils.isLandscape() ? 1 : 0.6f;
        bulletHellView.setSpeedScale(scaleSpeed);
    }

    /**
     * Swaps the loading view; the container holds only the new one afterwards.
     */
    public void setLoadingView(LoadingView loadingView) {
        this.loadingView = loadingView;
        loadingContainer.removeAllViews();
        loadingContainer.addView((View) loadingView);
    }

    /**
     * The custom slot holds one view at a time; each call replaces the previous one.
     */
    public void setCustomView(View vlayout) {
        customContainer.removeAllViews();
        customContainer.addView(vlayout);
    }

    /**
     * The replacement does not get the PlaybackListenerAdapter that onInitPlayer set on the
     * default control view, so those control events are no longer handled.
     */
    public void setControlView(PlayerEventListener controlView) {
        this.controlView = controlView;
        controlContainer.removeAllViews();
        controlContainer.addView((View) controlView);
    }

    /**
     * Returns whichever control view is current, the default or the one set by setControlView.
     */
    public PlayerEventListener initOrientationListener() {
        return controlView;
    }

    private void loadEntity(final OCSItemEntity entity, final boolean releaseBeforeLoad) {
        // A null entity shows a data-source error and reports -2 with the parse message, without
        // starting a task.
        if (entity == null) {
            showError(OCSPlayerErrors.DATA_SOURCE_ERROR);
            callback.onError(entity, -2, getResources().getString(R.string.ocs_error_parse));
            return;
        }

        // Only the continue dialog passes true. The current lesson is then torn down on the
        // calling thread, before the task loads the next one; the fresh model keeps the list
        // at the next item.
        if (releaseBeforeLoad) {
            List<OCSItemEntity> items = OCSPlayerModel.getInstance().getItems();
            exitLesson();
            OCSPlayerModel.getInstance().setItems(items);
            OCSPlayerModel.getInstance().setItemIndex(items.indexOf(entity));
        }

        // The title is set before the task runs, so it is visible while the lesson loads.
        controlView.onTitleChanged(entity.mLessonName);

        // execute produces a status code, with 0 meaning loaded; onResult turns it into playback
        // or an error, and onError handles an exception thrown from execute.
        new BaseCallbackTask() {
            @Override
            public Object execute() throws Exception {
                int result = 0;

                // Version "5" goes through decryption; version "3" needs a permission check before
                // the XML model is built from the media path; any other version keeps result 0.
                if ("5".equals(entity.mVersion)) {
                    result = decryptAndLoad(entity);
                } else if ("3".equals(entity.mVersion)) {
                    // Any nonzero permission result, including -2 for a missing index file,
                    // becomes DECRYPT_ERROR here, so it reaches the auth message branch in
                    // onResult.
                    result = checkLessonPermission(entity.mUserID, entity.mUserToken, entity.mLessonID,
                            entity.mMediaPath) == 0
                            ? OCSPlayerModel.getInstance().initFromXml(entity.mMediaPath, "index.xml")
                            : OCSPlayerErrors.DECRYPT_ERROR.toIntValue();
                }

                return result;
            }

            @Override
            public void onResult(Object object) {
                int result = 0;
                // Every nonzero branch below overwrites these defaults, and the canceled branch
                // returns before they are used.
                OCSPlayerErrors errorCode = OCSPlayerErrors.UNEXPECTED_ERROR;
                String errorMessage = OCSPlayerErrors.UNEXPECTED_ERROR.toString();

                // execute always returns a boxed int, so this cast unboxes the status.
                result = (Integer) object;

                if (result == 0) {
                    LessonInfo lessonInfo = OCSPlayerModel.getInstance().getLessonInfo();
                    // Design size falls back to 985 by 625 when the lesson info or its style is
                    // missing; ScreenAdapter gets it before updateLayoutSize relayouts the player.
                    int designWidth = 985;
                    int designHeight = 625;
                    if (lessonInfo != null && lessonInfo.getStyle() != null) {
                        designWidth = (int) lessonInfo.getStyle().getWidth();
                        designHeight = (int) lessonInfo.getStyle().getHeight();
                    }
                    ScreenAdapter.getInstance().setDesignSize(designWidth, designHeight);
                    updateLayoutSize(true);

                    // Play progress is loaded before startPlayback so the PlayProgress checks used
                    // during playback see this lesson's data.
                    PlayProgress.getInstance().load();

                    startPlayback(false);

                    // Runs after startPlayback, which may have loaded saved histories, so
                    // currentTime is the resume time; playEnv is "1" online and "2" offline.
                    OcsStatistics.reportEventWithParams(
                            "10000107",
                            new String[]{"lessonId", "currentTime", "playEnv"},
                            new String[]{
                                    String.valueOf(entity.mLessonID),
                                    String.valueOf(getResumeTime()),
                                    OCSPlayerModel.getInstance().isOnline() ? "1" : "2"
                            }
                    );
                } else if (result == -2 || result == -4 || result == OCSPlayerErrors.DATA_PARSE_ERROR.toIntValue()) {
                    //parse error
                    errorCode = OCSPlayerErrors.DATA_PARSE_ERROR;
                    // Statuses -2, -4 and DATA_PARSE_ERROR share the parse message.
                    errorMessage = getResources().getString(R.string.ocs_error_parse);
                } else if (result == OCSPlayerErrors.NETWORK_UNAVAILABLE_ERROR.toIntValue()) {
                    errorCode = OCSPlayerErrors.NETWORK_UNAVAILABLE_ERROR;
                    errorMessage = OCSPlayerErrors.NETWORK_UNAVAILABLE_ERROR.toString();
                } else if (result == OCSPlayerErrors.PLAYER_CANCELED.toIntValue()) {
                    // A canceled load ends silently: no error view, callback or report.
                    return;
                } else {
                    errorCode = OCSPlayerErrors.DECRYPT_ERROR;
                    errorMessage = getResources().getString(R.string.ocs_error_auth);
                }

                if (result != 0) {
                    showError(errorCode);
                    if (callback != null) {
                        callback.onError(OCSPlayerModel.getInstance().getCurrentItem(), result, errorMessage);
                    }
                    // ERROR_CODE_UNKNOWN is skipped because decryptAndLoad already reported that
                    // failure with its own details.
                    if (result != ERROR_CODE_UNKNOWN) {
                        ErrorReporter.getInstance().report(null, "com.quavivik.ocs", String.valueOf(result), "[" + entity.mLessonID + "]");
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // An exception from execute is always treated as a parse error, whatever the
                // errorCode passed in.
                showError(OCSPlayerErrors.DATA_PARSE_ERROR);
                if (callback != null) {
                    callback.onError(OCSPlayerModel.getInstance().getCurrentItem(), OCSPlayerErrors.DATA_PARSE_ERROR.toIntValue(), getResources().getString(R.string.ocs_error_parse));
                }
                ErrorReporter.getInstance().report(null, "com.quavivik.ocs", OCSPlayerErrors.DATA_PARSE_ERROR.toString(), "[" + entity.mLessonID + "]");
            }
        }.submit();
    }

    /**
     * Fetches decrypted courseware and builds the model from it; the return value is 0 on success
     * or ERROR_CODE_UNKNOWN on any failure.
     */
    private int decryptAndLoad(OCSItemEntity entity) {
        OCSDecryptData data = CoursewareDecrypt.fetchDecryptedData(entity.mUserID, entity.mLessonID, entity.mXUserSign, entity.mXTenantID);
        int result = data.status;
        // Statuses 0 and -995 both load the returned data; the model's init result then decides
        // success.
        if (result == 0 || result == -995) {
            OCSPlayerModel.getInstance().setCourseware(data.data);
            result = OCSPlayerModel.getInstance().init();
        } else if (result == -2127560622 || result == -2127560623) {
            // 签名失效时刷新签名后重试
            if (callback != null) {
                // These two statuses get one retry with a sign from the host; on the retry only
                // status 0 loads the data, not -995, and an empty sign or a null callback leaves
                // the first status.
                String sign = callback.onRefreshUserSign(entity);
                if (!TextUtils.isEmpty(sign)) {
                    data = CoursewareDecrypt.fetchDecryptedData(entity.mUserID, entity.mLessonID, sign, entity.mXTenantID);
                    result = data.status;
                    if (result == 0) {
                        // The refreshed sign is stored on the entity so later requests that read
                        // mXUserSign use it, such as the barrage credentials in onMediaPrepared.
                        entity.mXUserSign = sign;
                        OCSPlayerModel.getInstance().setCourseware(data.data);
                        result = OCSPlayerModel.getInstance().init();
                    }
                }
            }
        }

        // Any status still nonzero here, including a failing init, is reported with the data's
        // text or the lesson id and collapsed to ERROR_CODE_UNKNOWN.
        if (result != 0) {
            result = ERROR_CODE_UNKNOWN;
            if (data.data != null) {
                ErrorReporter.getInstance().report(null, "com.quavivik.ocs", OCSPlayerErrors.DATA_PARSE_ERROR.toString(), data.data.toString());
            } else {
                ErrorReporter.getInstance().report(null, "com.quavivik.ocs", OCSPlayerErrors.DATA_PARSE_ERROR.toString(), "" + entity.mLessonID);
            }
        }

        return result;
    }

    /**
     * Returns 0 when the trunk check allows the lesson and the lesson folder holds index.hjmp3;
     * otherwise the check's own code or -2.
     */
    private int checkLessonPermission(String userId, String userToken, long classId, String path) {
        int result = TrunkFileUtils.checkPermission(OcsConfig.getInstance().getAppContext(), classId, userId, userToken);
        if (result == 0) {
            File file = new File(path);
            // A path naming a file is first turned into a folder by FileUtils.resolveDirectory, so
            // the index file is looked up beside it.
            if (file.isFile()) {
                path = FileUtils.resolveDirectory(path);
            }
            if (!new File(path, "index.hjmp3").exists()) {
                result = -2;
            }
        }

        return result;
    }

    /**
     * Shows the courseware box and starts or resumes the media. reload is true only from
     * restartPlayback, which keeps the history stack already in StoryHistoryManager.
     */
    private void startPlayback(boolean reload) {
        // Without a current item nothing can play, so a data-source error is shown and the method
        // stops.
        if (OCSPlayerModel.getInstance().getCurrentItem() == null) {
            showError(OCSPlayerErrors.DATA_SOURCE_ERROR);
            if(callback != null){
                callback.onError(null, OCSPlayerErrors.DATA_SOURCE_ERROR);
            }
            return;
        }

        playerBox.setVisibility(VISIBLE);
        // 准备播放媒体文件和页面之前显示Loading动画
        if (OCSPlayerModel.getInstance().hasPlayableMedia()) {
            // The loading view stays up until PlaybackListener hides it on prepare, start or
            // buffering end.
            showLoading(R.string.ocs_player_state_initialized);

            if(!reload){
                // Only a fresh start loads saved histories into the manager. A reload keeps the
                // manager's current stack, such as the one left by popStory in handlePlay.
                List<StoryHistory> histories = getStoryHistories2();
                if(histories != null && histories.size() > 0){
                    StoryHistoryManager.getInstance().setHistories(histories);
                }
            }
            int position = getResumeTime();
            int pageIndex = getResumePageIndex();
            // A saved position resumes with a seek that plays unless the resume page is a question
            // page; with no position, resumePlayback starts from the beginning.
            if (position > 0) {
                boolean isQuestionPage = OCSPlayerModel.getInstance().isQuestionPage(pageIndex);
                // Marks the next seek completion as part of this resume seek; see
                // onSeekCompleted.
                seeking = true;
                seekTo(position, !isQuestionPage);
            } else {
                resumePlayback();
            }
        } else {
            // With no playable media the loader is hidden and observers are told media is prepared
            // with no player, so page setup still runs.
            hideLoading();
            PlayerDispatcher.getInstance().notifyMediaPrepared(null);
        }

        // Fonts are loaded on every start, fresh or reload.
        FontManager.getInstance().loadFonts();
    }

    /**
     * Resets the player, courseware and model through releaseResources, then starts again with
     * reload true so the history stack is kept.
     */
    private void restartPlayback() {
        releaseResources();
        startPlayback(true);
    }

    /**
     * Returns the current history's time in milliseconds, raised to at least the start of its
     * page; e.g. a time of 3000 on a page starting at 8000 gives 8000. A time of 0 or no history
     * gives 0.
     */
    private int getResumeTime() {
        int position = 0;
        StoryHistory history = StoryHistoryManager.getInstance().getCurrentHistory();
        if (history != null) {
            position = (int) history.time;
        }

        int pageIndex = getResumePageIndex();
        // getPageInfo is called only when position is positive, so a lesson with no history never
        // asks for page info.
        return position > 0 ? Math.max(position, OCSPlayerModel.getInstance().getPageInfo(pageIndex).startTime) : position;
    }

    /**
     * Page 0 when there is no current history.
     */
    private int getResumePageIndex() {
        StoryHistory history = StoryHistoryManager.getInstance().getCurrentHistory();
        return (history != null) ? history.pageIndex : 0;
    }

    /**
     * Reads the saved play data and returns its story histories, or null when there is no saved
     * data.
     */
    private List<StoryHistory> getStoryHistories2() {
        return OCSPlayerModel.getInstance().loadPlayData() != null
                ? OCSPlayerModel.getInstance().loadPlayData().getStoryHistories() : null;
    }

    /**
     * 打开对应的课件并开始播放
     */
    public void setData(OCSItemEntity item) {
        // Wraps the single item in a new list and opens it at the model's current item.
        List<OCSItemEntity> list = new ArrayList<OCSItemEntity>();
        list.add(item);
        setData(list);
    }

    /**
     * Opens the list at the model's current item (the one OCSPlayerManager chose), or at the first.
     */
    public void setData(List<OCSItemEntity> entities) {
        // A null list passes index 0, and openLessonListAt then reports the data-source error.
        openLessonListAt(entities, entities == null ? 0 : entities.indexOf(OCSPlayerModel.getInstance().getCurrentItem()));
    }

    /**
     * Opens entityList at position: validates the input, stores the list in the model, notifies
     * the host and starts either video mode or the courseware load.
     */
    public void openLessonListAt(List<OCSItemEntity> entityList, int position) {
        showLoading(R.string.ocs_player_state_loading);
        // Captured before validation: true when a player controller already exists. While it is
        // true, onMediaStopped and onMediaPaused leave the loading view up.
        lessonLoaded = PlayerFacade.getInstance().getPlayerController() != null;

        // The loader shown above is replaced, since showError hides loading before it shows the
        // error view.
        if (entityList == null || entityList.size() == 0) {
            showError(OCSPlayerErrors.DATA_SOURCE_ERROR);
            if (callback != null) {
                callback.onError(null, OCSPlayerErrors.DATA_SOURCE_ERROR);
            }
            return;
        }

        // An out-of-range index, such as -1 from indexOf, falls back to the first item.
        if (position < 0 || position >= entityList.size()) {
            position = 0;
        }

        OCSItemEntity entity = entityList.get(position);
        if (entity == null) {
            showError(OCSPlayerErrors.DATA_SOURCE_ERROR);
            if (callback != null) {
                callback.onError(entity, OCSPlayerErrors.DATA_SOURCE_ERROR);
            }
            return;
        }

        //设置了播放器配置项
        OCSPlayerConfig config = OcsConfig.getInstance().getPlayerConfig();
        // The tenant id is set before any statistics for this lesson are sent.
        OcsStatistics.setTenantId(entity.mXTenantID);

        // The model is updated before onOpen so the host sees this item as current.
        OCSPlayerModel.getInstance().setItems(entityList);
        OCSPlayerModel.getInstance().setItemIndex(position);

        if (callback != null) {
            callback.onOpen(entity);
        }

        // Video mode comes from the global player config set by setConfig; it skips decryption and
        // plays mItem's media path directly.
        if(config.isVideoMode()){
            startVideoLesson(entity);
        } else {
            // 媒体信息及课件
            playerBox.switchDisplayMode(false);
            // The courseware is readied before loadEntity starts the load.
            courseware.onReady();

            loadEntity(entity, false);
        }
    }

    /**
     * Plays the item's media path as a single video lesson: builds a LessonInfo of type VIDEO,
     * sets a 1280 by 720 design size and gives the lesson to StoryHistoryManager before playback
     * starts.
     */
    private void startVideoLesson(final OCSItemEntity item){
        controlView.onTitleChanged(item.mLessonName);

        //视频模式构建一个虚假的lessonInfo
        LessonInfo lessonInfo = new LessonInfo(
                String.valueOf(item.mClassID),
                String.valueOf(item.mLessonID),
                item.mLessonName,
                item.mMediaPath,
                0.0,
                MediaType.VIDEO,
                0,
                null,
                XmlVersion.FIFTH,
                null, null, null, null , null, null, null, null);

        //设置该lessonInfo
        OCSPlayerModel.getInstance().setLessonInfo(lessonInfo);

        // Video lessons use this fixed design size instead of a lesson style.
        ScreenAdapter.getInstance().setDesignSize(1280, 720);

        // StoryHistoryManager gets the lesson before startPlayback reads the resume history.
        StoryHistoryManager.getInstance().setLesson(lessonInfo);

        // post queues the start on this view's message queue, so it runs after openLessonListAt
        // has returned.
        this.post(new Runnable() {
            @Override
            public void run() {
                // Layout is updated and the box switched to video display before playback starts.
                updateLayoutSize(true);
                playerBox.switchDisplayMode(true);

                PlayProgress.getInstance().load();

                startPlayback(false);

                // currentTime is read after startPlayback, so it is the resume time used for this
                // start.
                OcsStatistics.reportEventWithParams(
                        "10000112",
                        new String[]{"lessonId", "url", "currentTime"},
                        new String[]{
                                String.valueOf(item.mLessonID),
                                item.mMediaPath,
                                String.valueOf(getResumeTime())
                        }
                );
            }
        });
    }

    /**
     * The config is global; disableOrientationListener and exitLesson set it to null, so it must
     * be set again before the next lesson is opened.
     */
    public void setConfig(OCSPlayerConfig config) {
        OcsConfig.getInstance().setPlayerConfig(config);
    }

    public boolean isPlaying() {
        return PlayerFacade.getInstance().isPlaying();
    }

    /**
     * Does nothing unless the facade reports playing.
     */
    public void pausePlayback() {
        if (PlayerFacade.getInstance().isPlaying()) {
            PlayerFacade.getInstance().pause();
        }
    }

    /**
     * Applies a null element view state through PlayerManager.
     */
    public void clearActionListener() {
        PlayerManager.getInstance().applyViewState((BaseElementView) null);
    }

    /**
     * Clears every observer on the four dispatchers; afterwards this view gets no player events
     * until onInitPlayer registers a new listener.
     */
    private void releaseManagers() {
        PlayerDispatcher.getInstance().clearObservers();
        ProgressDispatcher.getInstance().clearObservers();
        OrientationNotifier.getInstance().release();
        ItemDispatcher.getInstance().clearObservers();
    }

    private void syncPageIndex() {
        // Nothing is saved when the player reports no duration.
        if (PlayerFacade.getInstance().getDuration() > 0) {
            int position = controlView != null ? controlView.getCurrentTime() : 0;
            int pageIndex = position;
            // A control time equal to the duration resets the page to 0 and saves 0, so the next
            // open starts from the beginning.
            if (position == PlayerFacade.getInstance().getDuration()) {
                pageIndex = 0;
                OCSPlayerModel.getInstance().setCurrentPageIndex(0);
            }

            // Otherwise the control's current time is what gets saved.
            OCSPlayerModel.getInstance().savePlayData(pageIndex);
        }
    }

    /**
     * Full teardown of the lesson and its shared singletons.
     */
    @Override
    public void disableOrientationListener() {
        super.disableOrientationListener();
        FontManager.getInstance().release();
        // Tasks are shut down and progress saved before the player is released, because
        // syncPageIndex still reads the player's duration and the control time.
        TaskExecutor.getInstance().shutdown();
        syncPageIndex();

        if (playerBox != null)
            playerBox.release();
        if (courseware !=  null)
            courseware.release();

        // The barrage is stopped here, not just paused.
        bulletHellView.stop();

        // Clears the global config, so setConfig is needed before the next lesson.
        OcsConfig.getInstance().setPlayerConfig(null);

        OCSItemEntity entity = OCSPlayerModel.getInstance().getCurrentItem();
        int studyTime = OCSPlayerModel.getInstance().getStudyTime();

        // Both statistics events need a current item and saved play data; the exit time comes from
        // the saved data.
        if (entity != null && OCSPlayerModel.getInstance().loadPlayData() != null) {
            int currentTime = OCSPlayerModel.getInstance().loadPlayData().getExitTimeInMills();
            //播放返回事件
            OcsStatistics.reportEventWithParams(
                    "10000111",
                    new String[]{"lessonId", "studyTime", "currentTime"},
                    new String[]{
                            String.valueOf(entity.mLessonID),
                            String.valueOf(studyTime),
                            String.valueOf(currentTime)
                    }
            );
            //课程播放统计
            OcsStatistics.reportEventWithParams(
                    "10000108",
                    new String[]{"lessonId", "studyTime", "currentTime"},
                    new String[]{
                            String.valueOf(entity.mLessonID),
                            String.valueOf(studyTime),
                            String.valueOf(currentTime)
                    }
            );
        }

        // onClose gets the duration before the player is stopped and destroyed below.
        if (callback != null) {
            callback.onClose(entity, PlayerFacade.getInstance().getDuration(), studyTime);
        }
        if(PlayerManager.getInstance().getCurrentModel() != null)
            PlayerManager.getInstance().getCurrentModel().release();
        releaseManagers();

        // Stop, destroy and the release of progress and model happen only when a player controller
        // exists.
        if (PlayerFacade.getInstance().getPlayerController() != null) {
            PlayerFacade.getInstance().stop();
            PlayerFacade.getInstance().destroy();
            PlayProgress.getInstance().release();
            OCSPlayerModel.getInstance().release();
        }

        // A new statistics session starts after teardown.
        OcsStatistics.resetSessionId();
    }

    public void resumePlayback() {
        // Starts the player only off question pages; on a question page it tries the first guide
        // step and keeps the player paused.
        if (!OCSPlayerModel.getInstance().isCurrentPageQuestion()) {
            PlayerFacade.getInstance().start();
        } else {
            showGuide(0);
            PlayerFacade.getInstance().pause();
        }
    }

    /**
     * Seeks to targetTime in milliseconds and plays afterwards when needPlay is true.
     */
    public void seekTo(final int targetTime, boolean needPlay) {
        // An online lesson without a network does not seek; the error is posted 100 ms later
        // instead.
        if (OCSPlayerModel.getInstance().isOnline() && !NetworkUtils.isConnected(playerContext)) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    showError(OCSPlayerErrors.NETWORK_UNAVAILABLE_ERROR);
                    if (callback != null) {
                        callback.onError(OCSPlayerModel.getInstance().getCurrentItem(), OCSPlayerErrors.NETWORK_UNAVAILABLE_ERROR);
                    }
                }
            }, 100);

            return;
        }

        PlayerFacade.getInstance().seekWithPlaybackState(targetTime, needPlay);
    }

    /**
     * Moves playback five seconds back, clamped at 0, and decides whether to play after the seek.
     */
    public void seekBackward() {
        final int threshold = 1000 * 5;
        int currentTime = PlayerFacade.getInstance().getPosition();
        int targetTime = currentTime - threshold;
        // e.g. a position of 3200 gives -1800, clamped to 0; 12000 gives 7000.
        if (targetTime <= 0) {
            targetTime = 0;
        }

        OCSItemEntity entity = OCSPlayerModel.getInstance().getCurrentItem();
        //播放进度拖动事件
        OcsStatistics.reportEventWithParams(
                "10000104",
                new String[]{"lessonId", "currentTime"},
                new String[]{
                        String.valueOf(entity.mLessonID),
                        String.valueOf(targetTime)
                }
        );

        boolean isQuestionPage = OCSPlayerModel.getInstance().isQuestionAtTime(targetTime);
        PlayerComponentList componentList = PlayerManager.getInstance().getCurrentModel();
        // By default it plays after the seek unless the target is on a question page or the player
        // is paused.
        boolean resumePlayback = !isQuestionPage && !PlayerFacade.getInstance().isPaused();
        // While a page component is playing and the target stays on the current page, the player's
        // current playing state is kept.
        if (componentList != null && componentList.isAnyPlaying()) {
            boolean inCurrentPage = OCSPlayerModel.getInstance().findPageIndexAt(targetTime)
                    == OCSPlayerModel.getInstance().getCurrentPageIndex();
            resumePlayback = inCurrentPage ? PlayerFacade.getInstance().isPlaying() : resumePlayback;
        }

        PlayerFacade.getInstance().seekWithPlaybackState(targetTime, resumePlayback);
    }

    /**
     * Ends the current lesson without destroying the player: saves progress, stops tasks, reports
     * the exit, clears the config and resets model and player.
     */
    public void exitLesson() {
        hideError();
        syncPageIndex();
        TaskExecutor.getInstance().shutdown();

        OCSItemEntity entity = OCSPlayerModel.getInstance().getCurrentItem();
        int studyTime = OCSPlayerModel.getInstance().getStudyTime();
        // The reported time is the resume time from the story history, not the player position.
        int currentTime = getResumeTime();

        //播放返回事件
        OcsStatistics.reportEventWithParams(
                "10000111",
                new String[]{"lessonId", "studyTime", "currentTime"},
                new String[]{
                        String.valueOf(entity.mLessonID),
                        String.valueOf(studyTime),
                        String.valueOf(currentTime)
                }
        );

        // The global config is cleared, as in disableOrientationListener.
        OcsConfig.getInstance().setPlayerConfig(null);
        releaseResources();
        OCSPlayerModel.getInstance().setLessonInfo(null);
        // Lesson info is cleared before the model is released.
        OCSPlayerModel.getInstance().release();
    }

    /**
     * Clears the courseware, video and model; the player is reset rather than destroyed, so its
     * controller is reused by the next start.
     */
    private void releaseResources() {
        if (courseware != null)
            courseware.release();

        if (playerBox != null)
            playerBox.hideVideo();

        if (PlayerFacade.getInstance().getPlayerController() != null) {
            PlayerFacade.getInstance().reset();
        }

        // The model is reset whether or not a player exists.
        OCSPlayerModel.getInstance().reset();

        // The barrage is reset and cleared only once it is prepared.
        if (bulletHellView != null && bulletHellView.isPrepared()) {
            bulletHellView.resetBarrage();
            bulletHellView.clearBarrage();
        }
    }

    /**
     * On a page after the first, goes to the previous page; on the first page with more than one
     * story in history, pops the current story and restarts from the one below it.
     */
    public void handlePlay() {
        int currentIndex = OCSPlayerModel.getInstance().getCurrentPageIndex();
        boolean canGoBack = StoryHistoryManager.getInstance().getHistoryCount() > 1;
        if (currentIndex > 0) {
            PlayerFacade.getInstance().previousPage();
        } else if (canGoBack) {
            // restartPlayback keeps the stack, so startPlayback resumes from the popped-to
            // history's time and page.
            StoryHistoryManager.getInstance().popStory();
            restartPlayback();
        }
    }

    /**
     * Goes to the next page when PlayProgress allows playing the current page; on the last page
     * nothing happens, and on a page that does not allow it a toast asks for an answer.
     */
    public void handlePause() {
        int currentIndex = OCSPlayerModel.getInstance().getCurrentPageIndex();
        int lastPageIndex = OCSPlayerModel.getInstance().getPageCount() - 1;
        if (PlayProgress.getInstance().isPlayableAt(currentIndex)) {
            if (currentIndex < lastPageIndex) {
                PlayerFacade.getInstance().nextPage();
            }
        } else {
            DialogUtils.showShortToast(playerContext, getResources().getString(R.string.ocs_tip_answer));
        }
    }

    /**
     * Offers to continue with the next item after the lesson has played through; it does nothing
     * when there is no next item.
     */
    private void showContinueDialog() {
        if (!OCSPlayerModel.getInstance().hasNextItem()) {
            return;
        }

        if (PlayerFacade.getInstance().isPlaying())
            pausePlayback();

        // A dialog still showing is left in place, so repeated completions do not stack dialogs.
        if (nextDialog == null || !nextDialog.isShowing()) {
            nextDialog = DialogUtils.showConfirmDialog(playerContext,
                    getResources().getString(R.string.ocs_continue_to_next), false,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Cancel only closes the dialog; the finished lesson stays loaded.
                            nextDialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Confirm hides the box and loads the next item with release true, so
                            // the current lesson is torn down first.
                            nextDialog.dismiss();
                            playerBox.setVisibility(GONE);
                            loadEntity(OCSPlayerModel.getInstance().nextItem(), true);
                        }
                    });
        }
    }

    /**
     * Shows the completion dialog; the context must be an Activity, because the dialog is built
     * from a cast of it.
     */
    private void showCompletion() {
        if (getContext() != null) {
            if (fullScreenHelper == null)
                fullScreenHelper = new StudyCompleteDialog((Activity) getContext());
            fullScreenHelper.show();
        }
    }

    /**
     * Makes the container visible and shows the loading view with the text of labelId.
     */
    private void showLoading(int labelId) {
        if (loadingContainer != null) {
            if (!loadingContainer.isShown()) {
                loadingContainer.setVisibility(View.VISIBLE);
            }
        }

        if (loadingView!= null) {
            loadingView.show(getResources().getString(labelId));
        }
    }

    /**
     * Hides the loading view and collapses its container to GONE.
     */
    private void hideLoading() {
        if (loadingView != null) {
            loadingView.hide();
        }

        if (loadingContainer != null) {
            if (loadingContainer.getVisibility() == View.VISIBLE) {
                loadingContainer.setVisibility(View.GONE);
            }
        }
    }

    private void showError(OCSPlayerErrors OCSErrors) {
        // Loading is hidden first, so the error view is not covered by a running loader.
        hideLoading();

        // The error view and its listener are built once; later calls only change its labels.
        if (errorView == null) {
            errorView = new OCSPlayErrorView(playerContext);
            errorView.setErrorListener(new OCSPlayErrorView.ErrorListener() {
                @Override
                public void onBackClick(View view) {
                    // Back sends a synthetic BACK down event into onKeyDown, so it follows the
                    // same guide and controller handling as the hardware key.
                    onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                }

                @Override
                public void onRefreshClick(View view) {
                    // Refresh shows a loader inside the error view and reopens the model's current
                    // item through retryListener.
                    errorView.showLoading();
                    retryListener.onClick(view);
                }
            });
            addView(errorView);
        }

        // Decrypt and network errors get their own text, network errors a retry action label;
        // every other error shows the generic loading text with a refresh label.
        int labelId = R.string.ocs_loading_error;
        int actionLabelId = R.string.ocs_refresh;
        switch (OCSErrors) {
            case DECRYPT_ERROR:
                labelId = R.string.ocs_decrypt_error;
                break;
            case NETWORK_UNAVAILABLE_ERROR:
                labelId = R.string.ocs_network_unvailable;
                actionLabelId = R.string.ocs_retry;
                break;
            default:
                break;
        }
        errorView.showError(labelId, actionLabelId);
    }

    private void hideError() {
        if (errorView != null)
            errorView.hideError();
    }

    /**
     * Returns true only when the guide for step is shown by this call; it also forces the control
     * view visible.
     */
    private boolean showGuide(int step){
        boolean showGuide = hasGuide(step);
        if(!showGuide){
            return false;
        }

        ((View)controlView).setVisibility(VISIBLE);
        if (guideView == null) {
            guideView = new OCSGuideView(playerContext);
            guideView.setGuideListener(new OCSGuideView.GuideListener() {
                @Override
                public void onActionClick() {
                    if (controlView instanceof OCSPlayerControlView) {
                        ((OCSPlayerControlView)controlView).showControls();
                    }
                }

                @Override
                public void onGuideDismissed(View guideView) {
                    // The guideView here is the listener's parameter, which shadows the field; the
                    // field keeps its instance for the next showGuide.
                    if(guideView != null){
                        guideView.setVisibility(GONE);
                        removeView(guideView);
                    }

                    // Playback resumes unless the player is paused; resumePlayback may itself show
                    // the first guide step on a question page.
                    if(!PlayerFacade.getInstance().isPaused()){
                        resumePlayback();
                    }
                }
            });
        }
        // onGuideDismissed removes the view, so it is added again when it is not attached.
        if (guideView.getParent() == null) {
            addView(guideView);
        }
        // The step shown is set before visibility, so the guide never appears with the previous
        // step.
        guideView.showStep(step);
        if (!guideView.isShown()) {
            guideView.setVisibility(View.VISIBLE);
        }

        return true;
    }

    // 每一步引导只在首次时显示
    private boolean hasGuide(int step){
        // Steps 0 and 1 each use their own preference key, and short-circuiting means a key is
        // checked and marked only when its step is asked for; any other step returns false.
        return step == 0 && PlayerPreferences.checkAndMarkFirstRun(playerContext, "guide_first")
                || step == 1 && PlayerPreferences.checkAndMarkFirstRun(playerContext, "guide_second");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // BACK first fades out a visible guide, then stops through the controller; only then does
        // the default handling run.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // While the guide is showing, BACK only fades it out.
            if(guideView != null && guideView.isShown()){
                guideView.fadeOut();
                return true;
            } else if(controlView != null && controlView.getController() != null){
                controlView.getController().onStop();
                return true;
            }

        }

        // Other keys, and BACK when neither case applies, use the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Observer registered on PlayerDispatcher; it keeps the buffered range and buffer state, which
     * decide when the loader or the offline error may appear.
     */
    class PlaybackListener extends NoOpPlayerObserver {
        /**
         * Buffered end in player milliseconds, derived from the last progress percentage.
         */
        private int bufferEndTime;
        /**
         * True when the last seek target lay inside the already buffered range. It suppresses
         * the buffering loader and the offline error.
         */
        private boolean inSeekRange;
        /**
         * False after buffering starts or after a seek outside the buffered range, true after
         * buffering ends; starts false, and gates hiding the loader on start and pause.
         */
        private boolean bufferReady;

        @Override
        public void onMediaConnecting(Player player) {
            // The connecting loader is shown only for online lessons.
            if (OCSPlayerModel.getInstance().isOnline()) {
                showLoading(R.string.ocs_player_state_connecting);
            }

            if (callback != null) {
                callback.onConnecting(OCSPlayerModel.getInstance().getCurrentItem());
            }
        }

        @Override
        public void onMediaStarted(Player player) {
            super.onMediaStarted(player);
            // The loader is hidden on start only with a network and a finished buffer.
            if (NetworkUtils.isConnected(playerContext) && bufferReady) {
                hideLoading();
            }

            if (callback != null) {
                callback.onPlay(OCSPlayerModel.getInstance().getCurrentItem(), PlayerFacade.getInstance().getDuration());
            }

            // If this view is not visible on screen, playback is paused right after it starts.
            if (!isShown()) {
                pausePlayback();
            }

            // The first guide step may show here; while it is visible playback is paused and the
            // barrage stays paused.
            showGuide(0);

            if (guideView != null && guideView.isShown()) {
                pausePlayback();
            } else {
                resumeBulletHell();
            }
        }

        @Override
        public void onMediaProgress(Player player, int percent) {
            // e.g. a duration of 600000 and 25 percent gives 150000.
            bufferEndTime = (int) (player.getDuration() * percent / 100L);
            if (controlView != null) {
                int duration = PlayerFacade.getInstance().getDuration();
                // The same percentage of the facade's duration goes to the control view as the
                // buffered point.
                int progress = (int) ((percent / 100f) * duration);
                controlView.onSpeedChanged(progress);
            }

            if (callback != null) {
                callback.onBufferingUpdate(OCSPlayerModel.getInstance().getCurrentItem(), percent);
            }
        }

        @Override
        public void onMediaInfo(Player player, int type, int value) {
            super.onMediaInfo(player, type, value);

            // Buffering info is ignored for offline lessons.
            if (OCSPlayerModel.getInstance().isOnline()) {
                if (NetworkUtils.isConnected(playerContext)) {
                    if (type == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        // A seek inside the buffered range keeps the buffering loader hidden.
                        if(!inSeekRange) {
                            showLoading(R.string.ocs_player_state_buffering);
                        }
                        bufferReady = false;
                    } else if (type == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        hideLoading();
                        // After buffering ends on a player in error, it is played again from the
                        // control's time. It plays unless that time is on a question page.
                        if (isShown() && PlayerFacade.getInstance().hasError()) {
                            int currentTime = controlView != null ? controlView.getCurrentTime() : 0;
                            boolean isQuestionPage = OCSPlayerModel.getInstance().isQuestionAtTime(currentTime);
                            PlayerFacade.getInstance().seekWithPlaybackState(currentTime, !isQuestionPage);
                        }

                        // Set after the error replay above, so a later start or pause may hide the
                        // loader.
                        bufferReady = true;
                    }
                } else {
                    // Losing the network shows the error unless the last seek stayed inside the
                    // buffered range.
                    if(!inSeekRange){
                        showError(OCSPlayerErrors.NETWORK_UNAVAILABLE_ERROR);
                        if (callback != null) {
                            callback.onError(OCSPlayerModel.getInstance().getCurrentItem(), OCSPlayerErrors.NETWORK_UNAVAILABLE_ERROR);
                        }
                    }
                }
            }
        }

        @Override
        public void onMediaPrepared(Player player) {
            // Any loader or error view is cleared once media is ready.
            hideLoading();
            hideError();

            OCSItemEntity entity = OCSPlayerModel.getInstance().getCurrentItem();
            int duration = PlayerFacade.getInstance().getDuration();
            // studyDuration in the model takes the media duration.
            OCSPlayerModel.getInstance().studyDuration = duration;

            int position = getResumeTime();
            int pageIndex = getResumePageIndex();

            if (controlView != null) {
                int totalPage = OCSPlayerModel.getInstance().getPageCount();
                // The controls get the item, the resume position and the duration, then the resume
                // page out of the page count.
                controlView.onItemSelected(entity, position, duration);
                controlView.onRangeChanged(pageIndex, totalPage);
            }

            if (courseware != null) {
                // The courseware jumps to the resume page with both flags false.
                courseware.gotoPageAnimated(pageIndex, false, false);
            }

            if (callback != null) {
                callback.onInitialized(entity);
            }
            
            // The barrage is set up only when the player config has it on, using the entity's
            // sign, tenant and lesson id.
            if(OcsConfig.getInstance().getPlayerConfig().isBarrageOn()) {
                bulletHellView.setCredentials(entity.mXUserSign, entity.mXTenantID, entity.mLessonID);
                try {
                    // mUserID must parse as a long to set the barrage base time; otherwise the
                    // base time is left unchanged.
                    bulletHellView.setBaseTime(Long.parseLong(entity.mUserID));
                } catch (NumberFormatException e) {

                }
                bulletHellView.loadBarrage();
            }
        }

        @Override
        public void onSeekStarted(Player player, int targetPosition) {
            super.onSeekStarted(player, targetPosition);
            // The buffered-range check applies only online; offline seeks never show the loader or
            // the offline error here.
            if (OCSPlayerModel.getInstance().isOnline()) {
                // Only forward seeks up to bufferEndTime count as in range; e.g. at 60000 with
                // 150000 buffered, 90000 is in range and 30000 is not.
                inSeekRange = targetPosition >= PlayerFacade.getInstance().getPosition() && targetPosition <= bufferEndTime;
                if (!inSeekRange) {
                    bufferReady = false;
                    if (NetworkUtils.isConnected(playerContext)) {
                        showLoading(R.string.ocs_player_state_buffering);
                    } else {
                        showError(OCSPlayerErrors.NETWORK_UNAVAILABLE_ERROR);
                        if (callback != null) {
                            callback.onError(OCSPlayerModel.getInstance().getCurrentItem(), OCSPlayerErrors.NETWORK_UNAVAILABLE_ERROR);
                        }
                    }
                }
            }

            //barrage
            setBulletHellTime(targetPosition);
        }

        @Override
        public void onSeekCompleted(Player player, int position) {
            // startPlayback sets seeking before its resume seek. The first seek completion after
            // that is swallowed here so it does not move the page or the controls.
            if (seeking) {
                seeking = false;
                return;
            }

            // Controls and courseware follow the page holding the new position; the courseware
            // moves only when its page differs.
            int pageIndex = OCSPlayerModel.getInstance().findPageIndexAt(position);
            int totalPage = OCSPlayerModel.getInstance().getPageCount();
            if (controlView != null) {
                controlView.onRangeChanged(pageIndex, totalPage);
            }

            if (courseware != null && courseware.getCurrentPage() != pageIndex) {
                courseware.gotoPage(pageIndex, false);
            }

            // A visible guide keeps playback paused after a seek.
            if (guideView != null && guideView.isShown()) {
                pausePlayback();
            }
        }

        @Override
        public boolean onError(OCSPlayerErrors OCSErrors) {
            // The error view is shown first, then the host is told and the error is reported with
            // the current lesson id.
            showError(OCSErrors);

            OCSItemEntity entity = OCSPlayerModel.getInstance().getCurrentItem();
            if (callback != null) {
                callback.onError(entity, OCSErrors);
            }

            // Statistics and the error report need a current item; the host callback runs either
            // way.
            if (entity != null) {
                OcsStatistics.reportEventWithParams(
                        "10000109",
                        new String[]{"lessonId", "errorData"},
                        new String[]{
                                String.valueOf(entity.mLessonID),
                                OCSErrors.toString()
                        }
                );
                ErrorReporter.getInstance().report(null, "com.quavivik.ocs", String.valueOf(OCSErrors.toIntValue()), "[" + entity.mLessonID + "]" + OCSErrors.toString());
            }

            // The barrage is paused on every player error, and cleared on question pages.
            pauseBulletHell();
            return false;
        }

        @Override
        public void onMediaStopped() {
            // The loader stays up while lessonLoaded is true or the network is down.
            if (NetworkUtils.isConnected(playerContext) && !lessonLoaded) {
                hideLoading();
            }

            pauseBulletHell();
        }

        @Override
        public void onPlayAll() {
            if (controlView != null) {
                // The control's current time is saved before the host is told the lesson is
                // complete.
                OCSPlayerModel.getInstance().savePlayData(controlView.getCurrentTime());
            }

            if (callback != null) {
                callback.onComplete(OCSPlayerModel.getInstance().getCurrentItem(), PlayerFacade.getInstance().getDuration());
            }
            // The continue dialog appears only when the model has a next item.
            showContinueDialog();
        }

        @Override
        public void onMediaPaused() {
            // The loader is hidden on pause only with a network, a finished buffer and
            // lessonLoaded false.
            if (NetworkUtils.isConnected(playerContext) && bufferReady && !lessonLoaded) {
                hideLoading();
            }

            if (callback != null) {
                callback.onPause(OCSPlayerModel.getInstance().getCurrentItem(), PlayerFacade.getInstance().getPosition(), PlayerFacade.getInstance().getDuration());
            }

            pauseBulletHell();
        }

        /**
         * Tracks the play position against page boundaries; pages are only advanced forward here,
         * and the host gets the position on every call that passes the range and question-page
         * check.
         */
        @Override
        public void onPageChanged(int position, int duration) {
            super.onPageChanged(position, duration);

            // A loader still visible while the player is playing is hidden.
            if (PlayerFacade.getInstance().isPlaying() && loadingContainer.getVisibility() == View.VISIBLE) {
                hideLoading();
            }

            int currentPageIndex = OCSPlayerModel.getInstance().getCurrentPageIndex();
            int totalPage = OCSPlayerModel.getInstance().getPageCount();


            // An out-of-range current page or a question page ends the call early, and the host
            // gets no progress update for it.
            if (currentPageIndex < 0 || currentPageIndex > totalPage - 1 || OCSPlayerModel.getInstance().isQuestionPage(currentPageIndex)) {
                return;
            }

            // Only a forward move changes the page; a target at or before the current page leaves
            // controls and courseware as they are.
            int targetPageIndex = OCSPlayerModel.getInstance().findPageIndexAt(position);
            if (currentPageIndex < targetPageIndex) {
                // 获取要跳到的目标页面
                int pageIndex = targetPageIndex;
                // A jump over more than one page is limited to the next page, and the reported
                // position becomes that page's start; e.g. current 2 and target 5 gives page 3,
                // while target 3 stays 3.
                if (currentPageIndex < targetPageIndex - 1) {
                    // 分支选择了不能跳页面
                    pageIndex = currentPageIndex + 1;
                    position = OCSPlayerModel.getInstance().getPageInfo(pageIndex).startTime;
                }

                if (controlView != null) {
                    controlView.onRangeChanged(pageIndex, totalPage);
                }
                if (courseware != null) {
                    courseware.gotoPage(pageIndex, false);
                }
            }

            if (callback != null) {
                callback.onProgressChanged(OCSPlayerModel.getInstance().getCurrentItem(), position, duration);
            }
        }
    }

    /**
     * Handles the integer result codes sent by the courseware, the player box and the loading
     * container.
     */
    class CoursewareEventListener implements DataCallback {
        @Override
        public void onDataResult(int resultCode, int[] intArray, final Object dataObject) {
            // Only code 1006 uses a delay; it stays 0 unless that case raises it.
            int delayTime = 0;

            switch (resultCode) {
                // A tap toggles the controls only when the config allows it and the control view
                // is the default class.
                case 1000:
                    //根据设置，决定是否切换控件区的可视状态
                    if(OcsConfig.getInstance().getPlayerConfig().isClickToToggleControl()){
                        if (controlView != null && controlView instanceof OCSPlayerControlView) {
                            ((OCSPlayerControlView)controlView).toggleControls();
                        }
                    }
                    break;
                // intArray holds the submit type, success count and error count, in that order.
                case 1007:
                    int submitType = intArray[0];
                    int successCount = intArray[1];
                    int errorCount = intArray[2];
                    if (callback != null) {
                        callback.onSubmitSummaryPage(OCSPlayerModel.getInstance().getCurrentItem(), submitType, successCount, errorCount);
                    }

                    break;
                // Off question pages this toggles play and pause; on a question page it moves to
                // the next page only when PlayProgress allows the current page.
                case 1002:
                    if(!OCSPlayerModel.getInstance().isCurrentPageQuestion()){
                        if (PlayerFacade.getInstance().isPlaying()) {
                            PlayerFacade.getInstance().pause();
                            // playState is set to 2 after pausing here and to 1 in the play
                            // branch.
                            PlayerFacade.getInstance().playState = 2;
                        } else {
                            PlayerFacade.getInstance().playState = 1;
                            // At the end of the media, play restarts from 0, playing unless page 0
                            // is a question page.
                            if(controlView != null && controlView.getCurrentTime() == PlayerFacade.getInstance().getDuration()){
                                boolean autoPlay = !OCSPlayerModel.getInstance().isQuestionPage(0);
                                PlayerFacade.getInstance().seekWithPlaybackState(0, autoPlay);
                            } else {
                                PlayerFacade.getInstance().start();
                            }
                        }
                    } else {
                        if(PlayProgress.getInstance().canPlayCurrent()){
                            PlayerFacade.getInstance().nextPage();
                        }else{
                            DialogUtils.showShortToast(playerContext, R.string.ocs_tip_answer);
                        }
                    }

                    break;
                case 1004:
                    showCompletion();
                    if (callback != null) {
                        callback.onCompleteLearning(OCSPlayerModel.getInstance().getCurrentItem());
                    }
                    // The completion flag goes into the user's play data after the host is told.
                    PlayProgress.getInstance().getUserPlayData().setIsStudyCompleted(true);
                    break;
                case 1006:
                    // The page advance waits 1500 ms when intArray is null or its first value is
                    // nonzero, and runs at once otherwise.
                    if (intArray == null || intArray[0] != 0) {
                        delayTime = 1500;
                    }
                    if (courseware != null) {
                        // The page is recorded now and checked again when the delay ends; if it
                        // changed meanwhile, no advance happens.
                        final int pageBefore = courseware.getCurrentPage();
                        courseware.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int pageNow = courseware.getCurrentPage();
                                if (pageBefore == pageNow) {
                                    courseware.gotoPage(pageNow + 1, true);
                                }
                            }
                        }, delayTime);
                    }
                    break;

                // Clears saved play data and restarts from page 0, playing after the seek.
                case 1010:
                    OCSPlayerModel.getInstance().clearPlayData();
                    OCSPlayerModel.getInstance().setCurrentPageIndex(0);
                    seekTo(0, true);

                    break;
                // Restarts with the history stack kept.
                case 1011:
                    restartPlayback();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Resumes the barrage only when it is prepared and the player is not paused.
     */
    private void resumeBulletHell() {
        if (bulletHellView.isPrepared() && !PlayerFacade.getInstance().isPaused()) {
            bulletHellView.resumeBarrage();
        }
    }

    /**
     * Pauses a prepared barrage and, on a question page, also clears the items on screen.
     */
    private void pauseBulletHell() {
        if (bulletHellView.isPrepared()) {
            bulletHellView.pauseBarrage();
            if (OCSPlayerModel.getInstance().isCurrentPageQuestion()) {
                bulletHellView.clearBarrage();
            }
        }
    }

    /**
     * Moves a prepared barrage to targetTime in player milliseconds; before it is prepared the
     * call does nothing.
     */
    private void setBulletHellTime(long targetTime) {
        if (bulletHellView.isPrepared()) {
            bulletHellView.seekTo(Long.valueOf(targetTime));
        }
    }
}
