/*
 * Builds a player screen straight from an OCSPlayerView in the activity layout, with no fragment.
 * onCreate goes through PermissionAspect with an OCSPlayerDemoActivityClosure, and onCreateBody
 * configures the view from Intent extras, binds control callbacks and loads the model's current
 * item. The fullscreen window flags follow the current orientation, both at creation and on each
 * configuration change. onPause and onResume share mIsPlayingBeforeBackground to pause playback
 * and then resume it only if it was running, and onDestroy turns off the orientation listener that
 * onCreateBody enabled.
 */
package com.quavivik.ocs.playv5;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.quavivik.aop.permission.PermissionAspect;
import com.quavivik.common.util.Logger;
import com.quavivik.ocs.OCSPlayerCallback;
import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.OCSPlayerUIConfig;
import com.quavivik.ocs.constant.OcsConstants;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.core.OCSPlayerErrors;
import com.quavivik.ocs.playv5.device.PlayerUtils;
import com.quavivik.ocs.playv5.listener.PlaybackListener;
import com.quavivik.ocs.playv5.media.OCSPlayerConfig;
import com.quavivik.ocs.playv5.widget.OCSPlayerControlView;
import com.quavivik.ocs.playv5.widget.OCSPlayerView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class OCSPlayerDemoActivity extends FragmentActivity {
    private static JoinPoint.StaticPart onCreateStaticPart = null;
    /**
     * Assigned in onCreateBody. onResume, onPause and onDestroy use it without a null check, so
     * they rely on that having run.
     */
    OCSPlayerView mOCSPlayerView;
    /**
     * Records whether playback was running at the last onPause, so onResume restarts playback only
     * then and leaves a video the user paused still paused.
     */
    private boolean mIsPlayingBeforeBackground;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("OCSPlayerDemoActivity.java", OCSPlayerDemoActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.quavivik.ocs.playv5.OCSPlayerDemoActivity", "android.os.Bundle",
                "savedInstanceState", "", "void"), 36);
    }

    static final void onCreateBody(final OCSPlayerDemoActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.superOnCreate(savedInstanceState);
        OCSPlayerCallback callback = (OCSPlayerCallback) activity.getIntent().getSerializableExtra(OcsConstants.CALLBACK_KEY);
        OCSPlayerUIConfig uiConfig = (OCSPlayerUIConfig) activity.getIntent().getSerializableExtra(OcsConstants.CONFIG_CALLBACK_KEY);
        OCSPlayerConfig playerConfig = (OCSPlayerConfig) activity.getIntent().getSerializableExtra(OcsConstants.PLAYER_CONFIG_KEY);

        activity.setScreenConfig(playerConfig);

        activity.setContentView(R.layout.ocs_player_demo_activity);
        activity.mOCSPlayerView = (OCSPlayerView) activity.findViewById(R.id.ocsplayer_view);

        // If the Intent has no callback, the activity's own logging callback is used, so the view
        // always gets a non-null callback.
        if (callback == null) {
            callback = activity.mPlayerCallback;
        }
        activity.mOCSPlayerView.setCallback(callback);
        // Unlike setScreenConfig, this passes playerConfig even when it is null, with no default
        // put in its place.
        activity.mOCSPlayerView.setConfig(playerConfig);


        // The view returned by initOrientationListener is cast to OCSPlayerControlView and
        // receives the UI config and playback callbacks.
        OCSPlayerControlView controlView = (OCSPlayerControlView) activity.mOCSPlayerView.initOrientationListener();

        controlView.setUiConfig(uiConfig);

        controlView.bindCallback(new PlaybackListener() {
            @Override
            public void onPlay() {
                activity.mOCSPlayerView.handlePlay();
            }

            @Override
            public void onStop() {
                // Stop in landscape only leaves landscape mode; in portrait it closes the screen.
                if (PlayerUtils.isLandscape()) {
                    activity.mOCSPlayerView.setLandscape(false);
                } else {
                    activity.finish();
                }
            }

            @Override
            public void onPause() {
                activity.mOCSPlayerView.handlePause();
            }

            @Override
            public void onPlayingChanged(boolean frontground) {
                activity.mOCSPlayerView.setLandscape(frontground);
            }
        });

        // Only the model's current item is loaded, whereas OCSPlayerFragment loads the whole item
        // list.
        activity.mOCSPlayerView.setData(OCSPlayerModel.getInstance().getCurrentItem());

        activity.setOrientation();
    }

    // Runs the onCreate body through the permission aspect's around advice.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
            PermissionAspect aspect = PermissionAspect.aspectOf();
            Object[] args = {this, savedInstanceState, joinPoint};
            aspect.aroundOnCreate(new OCSPlayerDemoActivityClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mIsPlayingBeforeBackground) {
            mOCSPlayerView.resumePlayback();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The state is read before pausing, so the flag reflects what the user was doing and not
        // the pause this method causes.
        mIsPlayingBeforeBackground = mOCSPlayerView.isPlaying();
        if (mIsPlayingBeforeBackground) {
            mOCSPlayerView.pausePlayback();
        }
        // The action listener is cleared on every pause, even when nothing was playing.
        mOCSPlayerView.clearActionListener();
    }

    @Override
    public void onDestroy() {
        // Turns off the orientation listener enabled through initOrientationListener in
        // onCreateBody.
        mOCSPlayerView.disableOrientationListener();
        super.onDestroy();

    }

    /**
     * A null config falls back to a default for the keep-screen-on check. Unlike
     * OCSPlayerActivity, this does not force landscape; the fullscreen flags follow the current
     * orientation.
     */
    private void setScreenConfig(OCSPlayerConfig playerConfig) {
        if (playerConfig == null) {
            playerConfig = new OCSPlayerConfig();
        }
        if (playerConfig.isScreenAlwaysOn()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        setOrientation();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Called only for configuration changes the activity handles itself; the fullscreen flags
        // are recomputed for the new orientation.
        super.onConfigurationChanged(newConfig);
        setOrientation();
    }

    /**
     * Landscape adds FULLSCREEN and clears FORCE_NOT_FULLSCREEN, and portrait does the reverse, so
     * after each call only one of the two flags is set.
     */
    private void setOrientation() {
        boolean isLandscape = PlayerUtils.isLandscape();
        if (isLandscape) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Fallback callback used when the Intent has none. It logs connecting, error, pause, seek and
     * completion events and ignores buffering updates. As an instance field it is set at
     * construction, before onCreateBody reads it.
     */
    private OCSPlayerCallback mPlayerCallback = new OCSPlayerCallback() {
        @Override
        public void onConnecting(OCSItemEntity entity) {
            Logger.log("onConnecting");
        }

        @Override
        public void onBufferingUpdate(final OCSItemEntity entity, final int percent) {
        }

        @Override
        public void onError(final OCSItemEntity entity, final OCSPlayerErrors errorNo) {
            Logger.log("onError:" + errorNo.name());
        }

        @Override
        public void onPause(final OCSItemEntity entity, final int currentPosition, final int stayTime) {
            Logger.log("onPause");
        }

        @Override
        public void onSeek(OCSItemEntity entity, int startPos, int endPos, int currentPosition) {
            Logger.log("onSeekComplete");
        }

        @Override
        public void onComplete(final OCSItemEntity entity, final int stayTime) {
            Logger.log("onCompletion");
        }
    };
}
