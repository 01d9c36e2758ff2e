/*
 * Bound to one player activity, it answers a capture request with a bitmap of the current page and
 * pauses audio on call-state broadcasts. The adapter is read anew on each broadcast instead of
 * being kept, so the capture follows the page that is current at that moment.
 */
package com.quavivik.ocs.player.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;

import com.quavivik.ocs.player.activity.OCSPlayerActivity;
import com.quavivik.ocs.player.layout.PageView;
import com.quavivik.ocs.player.util.ScreenshotUtils;

/**
 * 播放界面的广播：截图请求交回当前课件页（连同视频帧）的截图，来电或去电时暂停播放
 */
public class PlayerReceiver extends BroadcastReceiver {

    private final OCSPlayerActivity activity;

    public PlayerReceiver(OCSPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ScreenshotUtils.ACTION_CAPTURE.equals(action)) {
            Bitmap bmp = null;
            // A missing adapter or the absence of a current page both leave bmp null.
            PageView page = activity.getViewPagerAdapter() == null ? null : activity.getViewPagerAdapter().getCurrentPageView();
            if (page != null) {
                bmp = ScreenshotUtils.drawOverlays(page, ScreenshotUtils.captureView(page, page.getWidth(), page.getHeight()));
            }
            // deliverCapture is called even with null, so every capture request gets an answer.
            ScreenshotUtils.deliverCapture(bmp);
        } else if (Intent.ACTION_NEW_OUTGOING_CALL.equals(action)
                || !TelephonyManager.EXTRA_STATE_IDLE.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))) {
            // Reached by any non-capture broadcast whose state extra is not idle, including one
            // with no state extra at all, since a null state also fails the idle check.
            activity.pauseAudio();
        }
    }
}
