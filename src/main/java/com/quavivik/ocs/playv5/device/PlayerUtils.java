/*
 * Static device and player helpers with no shared state. Answer-data calls into HJFile are
 * guarded, and their failures are logged rather than thrown. Platform queries cover the H.264
 * decoder, the soft keyboard and orientation. The scaling methods map a 1334x750 design canvas
 * onto ScreenAdapter's scaled size: getOffsetX, getOffsetY and scaleValue all derive from
 * getScaleFactor, so for one screen size they stay consistent and the canvas is letterboxed, never
 * stretched.
 */
package com.quavivik.ocs.playv5.device;

import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.quavivik.OcsConfig;
import com.quavivik.common.util.Logger;
import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.player.djinni.XmlVersion;
import com.quavivik.trunk.HJFile;

import java.io.File;

public final class PlayerUtils
{

    /**
     * 用于记录打印日志的TAG
     */
    private static final String TAG = "OCSPlayerUtils";

    public static void fillBackData(Context context, String exerciseId, String path, String answerKey, String userId,
                                    String data, boolean isAsset)
    {
        try
        {
            // The call is skipped unless path is non-empty and a file or directory exists at the
            // path given by userId. Any exception from HJFile is logged and swallowed.
            if (!TextUtils.isEmpty(path) && new File(userId).exists())
            {
                HJFile.getInstance().fillBack(context, exerciseId, path, answerKey, userId, data, isAsset);
            }
        }
        catch (Exception e)
        {
            Logger.error(TAG, "fillbackData" + e.toString());
        }
    }

    public static void digOutData(Context context, String exerciseId, String path, String answerKey, String userId,
                                  boolean isAsset)
    {
        try
        {
            // Same guard and error handling as fillBackData, with no data argument.
            if (!TextUtils.isEmpty(path) && new File(userId).exists())
            {
                HJFile.getInstance().digOut(context, exerciseId, path, answerKey, userId, isAsset);
            }
        }
        catch (Exception e)
        {
            Logger.error(TAG, "digoutData" + e.toString());
        }
    }

    public static RelativeLayout.LayoutParams createMarginParams(int marginLeft, int marginTop, int width, int height) {
        // Sizes and margins are in pixels, or the LayoutParams constants for width and height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.leftMargin = marginLeft;
        params.topMargin = marginTop;
        return params;
    }

    /**
     * 检查h264硬解是否支持
     */
    public static boolean isH264HardwareDecoderSupported()
    {
        boolean isSupport = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            String MIME_TYPE = "video/avc"; // H.264 Advanced Video
            MediaCodecInfo codecInfo = null;
            // Below API 16 the loop is skipped and false is returned. The first codec that is not
            // an encoder and reports capabilities for video/avc ends the scan with true.
            for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
                MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
                try {
                    if (!info.isEncoder()) {
                        codecInfo = info.getCapabilitiesForType(MIME_TYPE) == null ? null : info;
                        if (codecInfo != null) {
                            // find
                            Logger.debug(TAG, "android h264 hardware decoder supported !!!");
                            return true;
                        }
                    }
                } catch (IllegalArgumentException e) {
                    // no-op
                }
            }
        }

        Logger.warn(TAG, "android h264 hardware decoder" + "—>" + "NOT supported");
        return isSupport;
    }

    /**
     * 隐藏弹出软件盘
     */
    public static boolean hideSoftInput(View v) {
        IBinder token = v.getApplicationWindowToken();
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly, and the call
        // then returns false.
        return imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 是否是横屏状态
     */
    public static boolean isLandscape() {
        return OcsConfig.getInstance().getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static long getXmlVersionCode(boolean res) {
        try {
            // A FIFTH-version lesson always gives 0 whatever res is. If the lesson info cannot be
            // read, the exception is printed and res picks between the two constants.
            if (OCSPlayerModel.getInstance().getLessonInfo().getLessonXmlVersion() == XmlVersion.FIFTH) {
                return 0l;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res ? 2012l : 2112001l;
    }

    public static float getOffsetX() {
        float scaleFactor = getScaleFactor();

        // On a 2400x1080 screen the factor is min(1.799, 1.44) = 1.44. The scaled canvas is
        // 1920.96 wide, so offsetX is (2400 - 1920.96) / 2 = 239.52 and offsetY is 0.
        return (ScreenAdapter.getInstance().getScaledWidth() - 1334 * scaleFactor) / 2;
    }

    public static float getOffsetY() {
        float scaleFactor = getScaleFactor();

        return (ScreenAdapter.getInstance().getScaledHeight() - 750 * scaleFactor) / 2;
    }

    public static float getScaleFactor() {
        // Multiplying by 1f forces float division; integer division would turn 1080 / 750 into 1.
        return Math.min(ScreenAdapter.getInstance().getScaledWidth() * 1f / 1334, ScreenAdapter.getInstance().getScaledHeight() * 1f / 750);
    }

    public static int scaleValue(float i) {
        // At a factor of 1.44, a design value of 100 becomes 144.
        return Math.round(i * getScaleFactor());
    }

}
