/*
 * Base player container that sizes itself from an aspect ratio and the current orientation, forces
 * landscape or portrait on request, and pauses playback around phone calls. Construction reads the
 * aspect ratio attributes, runs the subclass hook onInitPlayer, registers a call-state listener
 * and posts a first sizing that does not notify observers. Later sizing comes from setAspectRatio
 * and configuration changes, which both pass the new size to onLayoutSizeChanged and notify
 * OrientationNotifier. setLandscape and the orientation listener share orientationLocked and
 * lockedOrientation: the first sets them, and the second clears them once the device is held the
 * requested way with auto-rotate on.
 */
package com.quavivik.ocs.playv5.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.OrientationEventListener;
import android.widget.RelativeLayout;

import com.quavivik.OcsConfig;
import com.quavivik.common.util.Logger;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.playv5.core.PlayerFacade;
import com.quavivik.ocs.playv5.device.DeviceInfo;
import com.quavivik.ocs.playv5.device.PlayerPreferences;
import com.quavivik.ocs.playv5.device.ScreenAdapter;
import com.quavivik.ocs.playv5.observer.OrientationNotifier;

/**
 * @brief 播放器基类
 *
 */
public abstract class BaseOCSPlayerView extends RelativeLayout
{
    /**
     * True from a setLandscape call until the listener sees the device held in the requested
     * orientation; while it is false, sensor readings are ignored.
     */
    private boolean orientationLocked;
    /**
     * Which orientation the listener is waiting for; only SENSOR_LANDSCAPE and PORTRAIT can
     * trigger a release, while USER means nothing is awaited.
     */
    private int lockedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER;
    private OrientationEventListener orientationListener;
    /**
     * Used by the listener and by setScreenOrientation, which casts it to Activity, so the view
     * must be created with an Activity context.
     */
    private Context context;
    /**
     * Width divided by height, 4:3 by default; it is used only in portrait to derive the height.
     */
    private float aspectRatio = 4.0f / 3.0f;
    public BaseOCSPlayerView(Context context)
    {
        this(context, null);
    }

    public BaseOCSPlayerView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public BaseOCSPlayerView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseOCSPlayerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initAttributes(attrs);
    }

    /**
     * Order matters here: the ratio is read before the posted sizing runs, and the subclass hook
     * runs after ScreenAdapter is initialised. A zero or missing value in either attribute keeps
     * the 4:3 default.
     */
    private void initAttributes(AttributeSet attrs)
    {
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.OCSPlayerView);
        int ratioWidth = arr.getInt(R.styleable.OCSPlayerView_aspectRatioWidth, 0);
        int ratioHeight = arr.getInt(R.styleable.OCSPlayerView_aspectRatioHeight, 0);
        if (ratioWidth != 0 && ratioHeight != 0)
        {
            // Multiplying by 1.0f forces float division, so 16 and 9 give about 1.777 instead of
            // the integer 1.
            aspectRatio = (ratioWidth * 1.0f) / ratioHeight;
        }
        arr.recycle();
        ScreenAdapter.getInstance().init(context);
        onInitPlayer(context);
        PlayerPreferences.init(OcsConfig.getInstance().getContext());
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telephony.listen(new PhoneCallListener(), PhoneStateListener.LISTEN_CALL_STATE);

        // The layout params are not yet available in the constructor, so the first sizing waits
        // for the posted message; notify is false because this is the initial size.
        post(new Runnable()
        {
            @Override
            public void run()
            {
                updateLayoutSize(false);
            }
        });

        // The listener is created disabled. Only setLandscape enables it.
        initOrientationListener();

        if (orientationListener != null)
        {
            orientationListener.disable();
        }
    }

    public void disableOrientationListener()
    {
        if (orientationListener != null)
        {
            orientationListener.disable();
        }
    }

    /**
     * A zero in either argument keeps the previous ratio, but the layout is still re-applied and
     * observers are still notified.
     */
    public void setAspectRatio(int ratioWidth, int ratioHeight)
    {
        if (ratioWidth != 0 && ratioHeight != 0)
        {
            aspectRatio = (ratioWidth * 1.0f) / ratioHeight;
        }
        updateLayoutSize(true);
    }

    /**
     * In portrait the view takes the full screen width and a height from the ratio: width 1080
     * gives 810 at 4:3 and 607 at 16:9, after truncation. In any other orientation it takes the
     * whole screen. The size is stored in ScreenAdapter before the subclass hook runs, so the hook
     * can read it there.
     */
    protected void updateLayoutSize(boolean notify)
    {
        int screenWidth = ScreenAdapter.getScreenWidth(getContext());
        int screenHeight = 0;

        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            screenHeight = (int)(screenWidth / aspectRatio);
        }
        else
        {
            screenWidth = ScreenAdapter.getScreenWidth(getContext());

            screenHeight = ScreenAdapter.getScreenHeight(getContext());
        }

        ScreenAdapter.getInstance().setScreenSize(screenWidth, screenHeight);

        getLayoutParams().width = screenWidth;
        getLayoutParams().height = screenHeight;

        onLayoutSizeChanged(screenWidth, screenHeight);

        if (notify)
        {
            OrientationNotifier.getInstance().notifyLayoutChanged();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // The size is recomputed before observers hear of the rotation, so they see the new
        // dimensions.
        updateLayoutSize(true);
        OrientationNotifier.getInstance().notifyOrientationChanged(newConfig.orientation);
    }

    /**
     * After setLandscape forces an orientation, this waits until auto-rotate is on and the
     * device is physically held that way (landscape: 60 to 120 or 240 to 300 degrees; portrait:
     * under 30 or over 330). It then hands orientation back to the user and stops listening.
     */
    private final void initOrientationListener()
    {
        orientationListener = new OrientationEventListener(context)
        {
            @Override
            public void onOrientationChanged(int orientation)
            {
                if (orientationLocked)
                {
                    if (lockedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
                    {
                        if (((orientation > 60 && orientation < 120) || (orientation > 240 && orientation < 300)) && DeviceInfo.isAutoRotateOn())
                        {
                            // Released: orientation returns to the user's setting, and the
                            // listener stays off until the next setLandscape call.
                            orientationLocked = false;
                            setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                            lockedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER;
                            orientationListener.disable();
                        }
                    }
                    else if (lockedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    {
                        if (((orientation < 30 || orientation > 330)) && DeviceInfo.isAutoRotateOn())
                        {
                            orientationLocked = false;
                            setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                            lockedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER;
                            orientationListener.disable();
                        }
                    }
                }
            }
        };
    }

    /**
     * The call is skipped only when context is null; a context that is not an Activity fails the
     * cast.
     */
    private void setScreenOrientation(int orientation)
    {
        if (context != null)
        {
            ((Activity) context).setRequestedOrientation(orientation);
        }
    }

    /**
     * Requests the orientation, enables the listener and arms the lock, and the listener later
     * hands control back to the user. Landscape requests a fixed LANDSCAPE but waits under the
     * SENSOR_LANDSCAPE label, so holding either landscape side releases it. The listener must
     * already exist, and the constructor creates it.
     */
    public void setLandscape(boolean landscape)
    {

        if(landscape)
        {
            setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            orientationListener.enable();

            orientationLocked = true;

            lockedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        }
        else
        {
            setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            orientationListener.enable();
            orientationLocked = true;
            lockedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
    }

    protected abstract void onInitPlayer(Context context);

    public abstract void onLayoutSizeChanged(int width, int height);

    /**
     * Pauses the shared player when a call rings or is answered, if it was playing. It restarts
     * the player on idle only if this listener did the pausing.
     */
    static class PhoneCallListener extends PhoneStateListener
    {
        private boolean wasInterrupted = false;

        @Override
        public void onCallStateChanged(int state, String incomingNumber)
        {
            super.onCallStateChanged(state, incomingNumber);

            switch(state)
            {
                case TelephonyManager.CALL_STATE_IDLE:
                    // 无来电或通话已结束.
                    Logger.info("No phone call activity.  Phone call finished.");

                    // When the player reports paused, the restart is skipped and wasInterrupted
                    // stays true, so a later idle state can still restart it.
                    if (wasInterrupted && !PlayerFacade.getInstance().isPaused())
                    {
                        PlayerFacade.getInstance().start();

                        wasInterrupted = false;
                    }
                    break;

                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Logger.info("To Answer incoming call from number ");

                    // A ringing state followed by off-hook both reach a pause branch, but the
                    // second sees the player no longer playing, so the pause happens once.
                    if(PlayerFacade.getInstance().isPlaying())
                    {
                        PlayerFacade.getInstance().pause();

                        wasInterrupted = true;
                    }
                    break;

                case TelephonyManager.CALL_STATE_RINGING:
                    Logger.info("Incoming call from number ");

                    if (PlayerFacade.getInstance().isPlaying())
                    {
                        PlayerFacade.getInstance().pause();

                        wasInterrupted = true;
                    }
                    break;
            }
        }
    }
}
