/*
 * Singleton that counts study time while media plays and sends page progress to PlayerDispatcher.
 * startTimer cancels any running count, then checks on a background thread whether the player is
 * playing, retrying on whole seconds of uptime until it is. Once playing, it asks TimerHandler to
 * start a CountDownTimer spanning the media duration. Each tick publishes progress, and every
 * twentieth tick adds a second of study time. A position below 0 or at the duration or beyond
 * stops the count and zeroes the total.
 */
package com.quavivik.ocs.playv5.core;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.quavivik.common.util.Logger;
import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.player.util.StringUtils;
import com.quavivik.ocs.playv5.observer.PlayerDispatcher;

/**
 * 学习时长统计器
 *
 */
public class StudyTimer {

    private static StudyTimer instance;

    /**
     * Tick period in ms; 1000 / INTERVAL_MS ticks make one second, which is 20 ticks at 50 ms.
     */
    public static final int INTERVAL_MS = 50;
    /**
     * Static running total in ms, carried across timer runs until something resets it to 0.
     */
    private static int studyTime;
    private static boolean reportEnabled = true;
    private Runnable tickRunnable = null;
    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * first calls getInstance.
     */
    private TimerHandler handler = new TimerHandler();

    private StudyTimer() {
    }

    public static StudyTimer getInstance() {
        if (instance == null)
            instance = new StudyTimer();
        return instance;
    }

    /**
     * Message 0 starts the count and message 1 cancels it; keeping the timer here means both run
     * on the handler's thread in the order they were sent.
     */
    static class TimerHandler extends Handler {

        private CountDownTimer countDownTimer;

        public TimerHandler() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // An existing timer is reused and restarted; with a duration of 0 or -1, no
                    // timer is built and the start request is dropped.
                    if (countDownTimer == null) {
                        final int duration = PlayerFacade.getInstance().getDuration();
                        if (duration > 0)
                            countDownTimer = new CountDownTimer(duration, StudyTimer.INTERVAL_MS) {
                                int tickCount = 0;

                                @Override
                                public void onTick(long millisUntilFinished) {
                                    int timing = PlayerFacade.getInstance().getPosition();
                                    if (timing >= 0 && timing <= duration) {
                                        if (reportEnabled)// 是否分发页面进度
                                            PlayerDispatcher.getInstance().notifyPageProgress(timing, duration);

                                        // Tick 0 counts at once, then ticks 20, 40 and so on; for
                                        // a 60000 ms duration, about 1200 ticks add roughly 60
                                        // seconds.
                                        if (tickCount % (1000 / INTERVAL_MS) == 0) {// 每隔1000毫秒执行一次
                                            studyTime += 1000;// 同步增加1000毫秒
                                            OCSPlayerModel.getInstance().setStudyTime(studyTime);
                                            PlayerDispatcher.getInstance().notifyPageChanged(timing, duration);
                                        }
                                    }
                                    // A position of -1 (no controller) or one at or past the
                                    // duration ends the run and zeroes the total.
                                    if (timing < 0 || timing >= duration) {
                                        Logger.log("study time:" + StringUtils.formatDuration(studyTime));
                                        StudyTimer.getInstance().stopTimer();
                                        studyTime = 0;
                                    }
                                    tickCount++;
                                }

                                @Override
                                public void onFinish() {
                                    cancel();
                                    // Dropping the reference lets the next start message build a
                                    // timer for the duration current at that time.
                                    countDownTimer = null;
                                }
                            };
                    }
                    if (countDownTimer != null)
                        countDownTimer.start();
                    break;
                case 1:
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void startTimer() {
        // handler is never null here, so a stop message is always queued ahead of the new start.
        if (handler != null)
            stopTimer();

        if (tickRunnable == null)
            tickRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        if (PlayerFacade.getInstance().isPlaying()) {
                            Message msg = handler.obtainMessage();
                            msg.what = 0;
                            handler.sendMessage(msg);
                        } else {
                            final long start = SystemClock.uptimeMillis();
                            // Rounds up to the next whole second of uptime: at 12345 ms the check
                            // reruns at 13000, and at exactly 13000 it reruns at 14000.
                            long next = start + (1000 - start % 1000);
                            // The retry runs on the handler's thread, not the new thread, and
                            // repeats each second until playback starts.
                            handler.postAtTime(tickRunnable, next);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        // Only the first check runs on this new thread.
        new Thread(tickRunnable).start();
    }

    /**
     * 停止计时器
     */
    public void stopTimer() {
        Message msg = handler.obtainMessage();
        msg.what = 1;
        handler.sendMessage(msg);
    }

    /**
     * 输出学习时长日志并重置计时器
     */
    public void reportAndReset() {
        Logger.log("study time:" + StringUtils.formatDuration(studyTime));
        stopTimer();
        studyTime = 0;
    }

    /**
     * 是否分发页面进度
     *
     * @param enabled true：分发页面进度；false：不分发页面进度
     */
    public void setReportEnabled(boolean enabled) {
        // Gates only progress notifications; study time still accrues and page-changed still fires
        // each second.
        reportEnabled = enabled;
    }
}
