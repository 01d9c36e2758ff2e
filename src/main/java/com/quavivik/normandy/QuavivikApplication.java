/*
 * Application class whose setup runs only in the app's main process. It first initializes modules,
 * push, service providers, broadcast receivers and SDKs, and registers URL schemes. A second
 * batch, initDelayedServices, is handed to delayedTaskHandler; that batch registers this object as
 * an audio player listener, sets up crash reporting, and refreshes a non-guest account and binds
 * it for push. Playback pauses, completion, and moves between background and foreground become
 * analytics events carrying a listening duration. That duration is measured from a position saved
 * in preferences for each item at every pause. Status and failure callbacks send coded monitor
 * reports.
 */
package com.quavivik.normandy;

import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.multidex.MultiDex;

import com.badoo.mobile.util.WeakHandler;
import com.quavivik.browser.BrowserLauncher;
import com.quavivik.browser.BrowserOptions;
import com.quavivik.common.prefs.PrefsClient;
import com.quavivik.common.util.Logger;
import com.quavivik.common.util.MetaDataUtils;
import com.quavivik.common.util.ValueCodec;
import com.quavivik.content.exercise.view.ExerciseViews;
import com.quavivik.hjaudioplayer.AudioNotificationManager;
import com.quavivik.hjaudioplayer.HJAudioPlayer;
import com.quavivik.hjaudioplayer.PlayControl;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hsbase.HSBaseApplication;
import com.quavivik.hsinterface.bi.BIEvent;
import com.quavivik.hsinterface.json.JsonUtils;
import com.quavivik.hssubtask.listening.model.ListeningSubtaskV2;
import com.quavivik.hssubtask.news.model.NewsSubTask;
import com.quavivik.hsutils.ProcessUtils;
import com.quavivik.normandy.app.league.search.LeagueSearchActivity;
import com.quavivik.normandy.app.me.gold.GoldHelper;
import com.quavivik.normandy.app.scheme.SchemeActivity;
import com.quavivik.studytool.ui.StudyToolHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.universalbuganalysis.annotation.UserActionCollect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@UserActionCollect(value = {"user", "native_crash", "anr","test"}, enabled = true)
public class QuavivikApplication extends HSBaseApplication implements ComponentCallbacks2, HJAudioPlayer.PlayerListener {

    private static final String TAG = "QuavivikApplication";

    // Assigned only in the main process and only partway through onCreate, so getInstance returns
    // null in other processes and before that assignment.
    private static QuavivikApplication instance;

    public static QuavivikApplication getInstance() {
        return instance;
    }

    // Created with every application instance but registered only in the main process.
    ScreenOffReceiver screenOffReceiver = new ScreenOffReceiver();

    private com.quavivik.pushsdk.PushService pushService;

    // MultiDex.install runs right after the base context is attached and before onCreate, so
    // classes in secondary dex files can be loaded by then.
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public void onCreate() {
        super.onCreate();
        // Each process of the app creates this Application; returning early keeps the other
        // processes from registering receivers, push and SDKs.
        String processName = ProcessUtils.getProcessName(this);
        if(!ProcessUtils.isMainProcess(this, processName)) {
            return;
        }

        // The anonymous Runnable is run at once on the calling thread, so all of this completes
        // synchronously inside onCreate, in the order written.
        new Runnable() {
            public void run() {
                AppModuleInitializer.INSTANCE.init(QuavivikApplication.this);

                pushService = new com.quavivik.pushsdk.PushService();
                pushService.init(getApplicationContext(), com.quavivik.pushsdk.PushClient.getDefaultConfig(), R.raw.globe);
                // Code that runs above this line and calls getInstance still gets null.
                instance = QuavivikApplication.this;
                Logger.setDebug(false);
                AppComponents.INSTANCE.init(QuavivikApplication.this);
                initServices();
                StudyToolHelper.registerStudyResource(getApplicationContext());
                StudyToolHelper.registerDownloadListener();
                com.quavivik.studytool.ui.ToastUtils.init(getApplicationContext());
                // study-tool items follow apps being installed and removed
                IntentFilter packages = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
                packages.addAction(Intent.ACTION_PACKAGE_REMOVED);
                // Package broadcasts carry a package: data URI, so without this scheme the filter
                // would match none of them.
                packages.addDataScheme("package");
                registerReceiver(new com.quavivik.studytool.broadcast.PackageChangedReceiver(), packages);
                com.quavivik.browser.config.BrowserConfig.getInstance().setProvider(new com.quavivik.normandy.di.BrowserModule());
                // The cast selects the init overload that takes BrowserOptions when passing null.
                BrowserLauncher.getInstance().init(QuavivikApplication.this, (BrowserOptions) null);

                // 注册屏幕关闭广播
                registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));

                com.quavivik.ads.AdsManager.getInstance().init(QuavivikApplication.this);
                com.universalbuganalysis.BugAnalysis.init(QuavivikApplication.this);

                String baickuanKey = MetaDataUtils.getString(QuavivikApplication.this, "BAICHUAN_APPKEY");
                com.quavivik.feedback.FeedbackSdk.init(QuavivikApplication.this, baickuanKey);
                com.quavivik.league.LeagueConfig.INSTANCE.setEnabled(true);

                // initDelayedServices is wrapped in a Runnable and passed, together with 1000 * 6
                // = 6000, to b on delayedTaskHandler. The audio listener, crash reporting and
                // account refresh are set up there, not in this method.
                delayedTaskHandler.b(new Runnable() {
                    @Override
                    public void run() {
                        initDelayedServices();
                    }
                }, 1000 * 6);

                // Runs after init and initServices, so the providers set there are already in
                // place.
                AppComponents.INSTANCE.setup(QuavivikApplication.this);

                SchemeActivity.Companion.registerSchemes(com.quavivik.hssubtask.SubtaskSchemes.INSTANCE.getSchemes());
                SchemeActivity.Companion.registerSchemes(com.quavivik.hstask.helper.TaskSchemes.INSTANCE.getSchemes());

            }
        }.run();

    }

    @com.quavivik.hudiannotation.Trace
    private void initServices() {
        // A join point is built from ajc$tjp_0 and passed to TraceAspect's onMethodExecution
        // before any provider is set.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this);
        com.quavivik.hudiannotation.aspect.TraceAspect.aspectOf().onMethodExecution(joinPoint);
        // The Proxy singletons below receive app-level implementations, and other modules reach
        // these features through them.
        com.quavivik.hsibusiness.account.AccountProxy.INSTANCE.setProvider(AppAccountProvider.INSTANCE);

        // 设置提醒模块的接口
        com.quavivik.hsibusiness.reminder.ReminderProxy.INSTANCE.setProvider(new com.quavivik.normandy.app.me.remind.ReminderProvider());
        com.quavivik.hsibusiness.plan.PlanProxy.INSTANCE.setProvider(new com.quavivik.normandy.di.PlanModule());
        com.quavivik.hsinterface.download.DownloadProxy.INSTANCE.setProvider(new com.quavivik.normandy.di.DownloadModule());
        com.quavivik.hsibusiness.gold.GoldProxy.INSTANCE.setProvider(GoldHelper.getInstance());
        com.quavivik.hsibusiness.appconfig.AppConfigProxy.INSTANCE.setProvider(new com.quavivik.normandy.di.appconfig.AppConfigModule());
        // AccountManager's singleton is registered under its own class as the key.
        com.quavivik.framework.app.ServiceRegistry.getInstance().register(com.quavivik.account.AccountManager.class, com.quavivik.account.AccountManager.getInstance());

        com.quavivik.hsibusiness.share.ShareProxy.INSTANCE.setProvider(new com.quavivik.normandy.di.ShareModule().provideShare());

        com.quavivik.hsrating.proxy.RatingProxy.INSTANCE.setProvider(new com.quavivik.hstask.lesson.rating.LessonRatingProvider());
        com.quavivik.hstask.helper.TaskHelper.getInstance().setProvider(new com.quavivik.normandy.di.TaskModule());

    }
    private void initDelayedServices(){
        // After this registration the onAudio callbacks below start receiving player events;
        // before it, none arrive.
        PlayControl playControl = PlayControl.getInstance();
        playControl.addListener(this);

        // 设置播放通知图标
        AudioNotificationManager.getInstance().setSmallIcon(R.drawable.ic_status);

        com.quavivik.league.utils.SearchRouter.getInstance().setListener(new com.quavivik.league.utils.SearchRouter.OnSearchListener() {
            @Override
            public void onSearch(Context context) {
                LeagueSearchActivity.start(context, 3);

                BIEvent.Companion.create(context, "navibar_search").put("source", getString(R.string.cirlce_find_more)).send();
            }
        });

        ExerciseViews.INSTANCE.init();
        com.quavivik.cshelf.config.ShelfConfig.INSTANCE.setProvider(new com.quavivik.normandy.app.discover.DiscoverShelfProvider());


        CrashReport.initCrashReport(getApplicationContext());


        CrashReport.setIsDevelopmentDevice(getApplicationContext(), false);

        // Guest accounts skip the account refresh here and the push user binding below.
        if (!com.quavivik.hsibusiness.account.AccountProxy.INSTANCE.isGuest()) {
            com.quavivik.hsibusiness.account.AccountProxy.INSTANCE.refreshAccount();
        }

        com.quavivik.hsibusiness.reminder.ReminderProxy.INSTANCE.init(this);
        if (!com.quavivik.hsibusiness.account.AccountProxy.INSTANCE.isGuest()) {
            com.quavivik.pushsdk.PushClient.bindUser(this, ValueCodec.encode(com.quavivik.hsibusiness.account.AccountProxy.INSTANCE.getUserId().longValue()));
        }
        com.quavivik.hsibusiness.appconfig.AppConfigProxy.INSTANCE.requestConfig();

    }

    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }

    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only TRIM_MEMORY_UI_HIDDEN, sent when the app's UI is no longer visible, is treated as a
        // move to the background; other levels get only the base handling.
        switch (level) {
            case ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN:
                onAppBackground();
                break;
        }
    }

    @Override
    public void onAppBackground() {
        // Reports while audio is playing and passes true, so the current position becomes the new
        // baseline. onAppForeground below does the same.
        super.onAppBackground();
        if(PlayControl.getInstance().isPlaying()){
            reportListenDuration(true);
        }
    }

    @Override
    public void onAppForeground() {
        super.onAppForeground();
        if(PlayControl.getInstance().isPlaying()){
            reportListenDuration(true);
        }
    }

    @Override
    public void onAudioItemStart(AudioItemModel audioItemModel) {

    }

    @Override
    public void onAudioStop() {

    }

    @Override
    public void onAudioPaused(int processTime) {
        // A pause measures the span since the last saved position and saves the current one as the
        // next baseline.
        reportListenDuration(true);
    }


    // Does nothing when there is no current item. Data type 1 parses the item data as NewsSubTask,
    // and types 2 and 3 parse it as ListeningSubtaskV2, with type 3 taking the id of the nested
    // task. A parse returning null ends the call without sending anything; any other type keeps an
    // empty task id.
    private void reportListenDuration(boolean isPause) {
        if (PlayControl.getInstance().getCurrentItem() != null) {
            int dataType = PlayControl.getInstance().getCurrentItem().getDataType();
            // The event name depends on isAppForeground at the moment of reporting, not on the
            // app's state when listening started.
            BIEvent event = BIEvent.Companion.create(this, isAppForeground()? "task_lesson_listen_duration_foreground" :"task_lesson_listen_duration_background");
            String taskid = "";
            if (dataType == 1) {
                NewsSubTask task = JsonUtils.INSTANCE.fromJson(PlayControl.getInstance().getCurrentItem().getData(), NewsSubTask.class);
                if (task == null) {
                    return;
                }
                taskid = task.getId();
            } else if (dataType == 2) {
                ListeningSubtaskV2 task = JsonUtils.INSTANCE.fromJson(PlayControl.getInstance().getCurrentItem().getData(), ListeningSubtaskV2.class);
                if (task == null) {
                    return;
                }
                taskid = task.getId();
            } else if (dataType == 3) {
                ListeningSubtaskV2 task = JsonUtils.INSTANCE.fromJson(PlayControl.getInstance().getCurrentItem().getData(), ListeningSubtaskV2.class);
                if (task == null) {
                    return;
                }
                taskid = task.getTask().getID();
            }

            // One baseline is kept per data type and task id; for example, type 2 with id "x"
            // gives "audio_pause2x".
            String key = "audio_pause" + dataType + taskid;
            int preAudioTime = (int) PrefsClient.getInstance(this).getLong(key,0);
            // The stored long is cast to int, and integer division drops any remainder: a baseline
            // of 30000 with a position of 95500 gives (95500 - 30000) / 1000 = 65. With no stored
            // key the baseline is 0.
            int time = (PlayControl.getInstance().getCurrentPosition() - preAudioTime)/1000;

            event.put("subtaskid", taskid).put("__duration__", time + "").send();

            // A pause saves the position as the next baseline; any other report removes the key,
            // so the next measurement for that item starts from 0.
            if(isPause){
                PrefsClient.getInstance(this).putLong(key,PlayControl.getInstance().getCurrentPosition());
            }else{
                PrefsClient.getInstance(this).remove(key);
            }

        }
    }

    @Override
    public void onAudioResume() {

    }

    @Override
    public void onAudioBuffering(int percent) {

    }

    @Override
    public void onAudioComplete() {
        // The final span is reported with false, which clears the baseline. A completion event
        // follows: the lesson event for types 1 and 3, the writing event for type 2, and none for
        // other types.
        reportListenDuration(false);
        if (PlayControl.getInstance().getCurrentItem() != null) {
            int dataType = PlayControl.getInstance().getCurrentItem().getDataType();
            if (dataType == 1 || dataType == 3) {
                BIEvent.Companion.create(this, "task_lesson_listen_complete").send();
            } else if (dataType == 2) {
                BIEvent.Companion.create(this, "task_writing_listen_complete").send();
            }
        }
    }

    @Override
    public void onAudioProgress(int processTime, int totalTime) {

    }

    @Override
    public void onAudioBufferingProgress(int secondaryProcessTime, int totalTime) {

    }

    @Override
    public void onAudioPlayStatus(AudioItemModel audioItemModel, int playCount, int status) {
        // The address is empty for a null model, the local path for a local item, and the remote
        // URL otherwise.
        String audioUrl = (audioItemModel == null ? "" : (audioItemModel.isLocal() ? audioItemModel.getLocalPath() : audioItemModel.getUrl()));
        // "10003" is sent only when playCount and status both equal 1; for example, playCount 1
        // with status 0 sends "10002".
        if (playCount == 1 && status == playCount)//单次播放
        {
            com.quavivik.hsibusiness.monitor.AudioMonitor.INSTANCE.report("10003", audioUrl);
        } else {
            com.quavivik.hsibusiness.monitor.AudioMonitor.INSTANCE.report("10002", audioUrl);
        }
    }

    @Override
    public void onAudioFailed(AudioItemModel audioItemModel, String errMsg) {
        String audioUrl = audioItemModel == null ? "" : (audioItemModel.isLocal() ? audioItemModel.getLocalPath() : audioItemModel.getUrl());
        // The failure message and the item address are joined into a single report string.
        com.quavivik.hsibusiness.monitor.AudioMonitor.INSTANCE.report("10001", errMsg + " audio_url: " + audioUrl);
    }

    @Override
    public void onAudioPrepared(AudioItemModel audioItemModel) {

    }

    /**
     * 屏幕关闭时按进入后台处理
     */
    class ScreenOffReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Turning off the screen is handled like leaving the app, so a playing item reports
            // its duration.
            onAppBackground();
        }
    }

    /**
     * 用于延时执行任务
     */
    private WeakHandler delayedTaskHandler = new WeakHandler();


    // Filled by ajc$preClinit in the static initializer before any instance exists, so
    // initServices always finds it set.
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("QuavivikApplication.java", QuavivikApplication.class);
        // Describes the execution of initServices (its name, declaring class and void return) for
        // the join point that initServices builds.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "initServices", "com.quavivik.normandy.QuavivikApplication", "", "", "", "void"), 184);
    }


}
